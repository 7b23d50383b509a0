/*
 * Entry point for app updates: reads the installed version at construction and starts
 * UpdateDownloadService to download the new APK in the background. It also holds a handler and a
 * progress-dialog helper that react to the same what codes the download task sends (0 done, 1
 * percent), installing on completion and updating the dialog when one is set.
 */
package com.nornevel.component_mine.ui.activity.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

/**
 * apk版本更新
 */
public class UpdateNewApk {
    private Context context;
    private int versionCode = 0;// 当前应用程序版本号
    private String versionName = "1.0.1";// 当前版本名

    /**
     * UpdateDownloadService reads this address when it starts the download task.
     */
    public static String downloadUrl = "https://download.example/down/app.apk";

    private ApkDownloadTask downloadTask = null;

    //数据回调接口
    public interface ICallbackResult {
         void OnBackResult(Object result);
    }
    public ProgressDialog progressDialog;

    public UpdateNewApk(Context context) {
        this.context = context;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 后台下载新版本（UpdateDownloadService），下载完成后交给安装程序
     */
    public void startDownload() {
        context.startService(new Intent(context, UpdateDownloadService.class));
    }

    /**
     * 更新进度控制
     *
     * @param values
     */
    private void updateProgress(Integer... values) {
        // Does nothing until progressDialog has been assigned from outside.
        if (progressDialog == null) {
            return;
        }
        // Two values set the maximum, or indeterminate mode when the second one is -1; a single
        // value sets the progress. For example, (0, 500) sets the maximum to 500 and (42) sets the
        // progress to 42.
        if (values.length > 1) {
            int vmax = values[1];
            if (vmax == -1) {
                progressDialog.setIndeterminate(true);
            } else {
                progressDialog.setMax(vmax);
            }
        } else {
            progressDialog.setProgress(values[0]);
        }
    }

    /**
     * 更新下载状态回调
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    downloadTask = null;
                    ApkInstaller.getInstance().install(ApkInstaller.buildInstallIntent());
                    break;
                case 1:
                    int downloadPercent = msg.arg1;
                    // A value of 100 is not passed on; completion arrives separately as what 0.
                    if (downloadPercent < 100) {
                        updateProgress(downloadPercent);
                    }
                    break;

            }
        }
    };
}
