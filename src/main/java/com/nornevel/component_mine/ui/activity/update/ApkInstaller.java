/*
 * Turns the downloaded APK into an install intent, launches it, and then ends the app process.
 * buildInstallIntent checks that the file exists and that its package name and signing
 * certificates match the installed app. It then uses a FileProvider content URI on API 24+ or a
 * file URI on older versions, and returns the intent only if some activity can handle it.
 * install() starts that intent and then fires the callback that kills the process.
 */
package com.nornevel.component_mine.ui.activity.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;

import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.utils.CommonUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class ApkInstaller {
    /**
     * Creates the shared instance on the first call and returns the same one after that.
     */
    public static ApkInstaller getInstance() {
        if (instance == null) {
            instance = new ApkInstaller();
        }
        return instance;
    }

    public static ApkInstaller instance;

    /**
     * Returns null with a toast when the file is missing or fails verification, or returns null
     * silently when no activity can handle the intent; install() ignores a null intent.
     */
    public static Intent buildInstallIntent() {
        File file = new File(ApkDownloadTask.downloadDir, ApkDownloadTask.fileName);
        if (!file.exists()) {
            CommonUtil.showToast("未检测到下载文件目录");
            return null;
        }
        // An archive whose package or signatures differ from the running app is refused, so only
        // an update of this same app is offered.
        if (!matchesInstalledApp(file)) {
            CommonUtil.showToast("安装包校验失败");
            return null;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= 24) {//Android 7.0
            //临时授予权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match a provider declared in the manifest, otherwise
            // getUriForFile throws.
            intent.setDataAndType(FileProvider.getUriForFile(BaseApplication.getContext(), "com.nornevel.tubanongji.fileprovider", file), "application/vnd.android.package-archive");
            //判断是否是Android O以及更高的版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean canInstall = BaseApplication.getContext().getPackageManager().canRequestPackageInstalls();
                // On Android 8+ without the install-unknown-apps permission, this opens the
                // settings screen but still builds and returns the intent.
                if (!canInstall) {
                    openUnknownSourcesSettings();
                }
            }
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        List<ResolveInfo> list = BaseApplication.getContext().getPackageManager().queryIntentActivities(intent, 0);
        if (list.size() > 0) {
            return intent;
        }
        return null;
    }

    public void install(Intent intent) {
        if (intent == null) {
            return;
        }
        BaseApplication.getContext().startActivity(intent);
        // Right after the installer starts, the "finish" result ends this process.
        callback.OnBackResult("finish");
    }

    private UpdateNewApk.ICallbackResult callback = new UpdateNewApk.ICallbackResult() {
        @Override
        public void OnBackResult(Object result) {
            if ("finish".equals(result)) {
                // Kills the current process and exits, so nothing that follows install() in the
                // caller runs.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                return;
            }
        }
    };

    /**
     * 校验安装包的包名和签名与当前应用一致
     */
    private static boolean matchesInstalledApp(File file) {
        Context context = BaseApplication.getContext();
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // Rejects an unreadable archive, an unsigned one, or one with a different package name
        // before any certificates are compared.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Signatures are compared as sets, so order and duplicates don't matter, but the
            // archive must carry exactly the installed app's certificates.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 开启安装未知来源权限
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void openUnknownSourcesSettings() {
        // NEW_TASK is needed because this starts from the application context rather than from an
        // activity.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getContext().startActivity(intent);
    }
}
