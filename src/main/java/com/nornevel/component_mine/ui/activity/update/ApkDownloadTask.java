/*
 * Downloads one APK on a background thread into a fixed directory on external storage and reports
 * to a Handler: what 1 carries the percent in arg1, 0 signals completion and 2 signals failure.
 * The directory and file name are static so the installer can rebuild the same path. cancel()
 * clears the running flag, which the read loop checks after each chunk.
 */
package com.nornevel.component_mine.ui.activity.update;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nornevel.component_mine.R;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.utils.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("NewApi")
public class ApkDownloadTask extends AsyncTask {
    public ApkDownloadTask(Handler handler) {
        this.handler = handler;
    }
    /**
     * ApkInstaller reads this path to find the finished download.
     */
    public static String downloadDir = Environment.getExternalStorageDirectory() + "/ZYBDownload/";
    /**
     * Built once when the class loads, from the app name plus a fixed version suffix, so each
     * download truncates and rewrites the same file.
     */
    public static String fileName = BaseApplication.getContext().getResources().getString(R.string.app_name) + String.format("%s.APK", "1.8.0");
    /**
     * Set to the last percent sent to the handler; nothing in this class reads it.
     */
    private int lastProgress = 0;
    private Boolean running = false;
    private Handler handler;


    @Override
    protected Object doInBackground(Object[] params) {
        // The first parameter must be the URL string; callers pass a String[] so that this cast
        // holds.
        return download((String[]) params);
    }

    protected String download(String... sUrl) {
        running = true;
        try {
            URL url = new URL(sUrl[0]);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            // Used only as the divisor when the percentage is computed.
            int fileLength = connection.getContentLength();
            InputStream input = connection.getInputStream();
            File filepath = new File(downloadDir);
            if (!filepath.exists()) {
                filepath.mkdirs();
            }
            File file = new File(downloadDir + new File(fileName));
            FileOutputStream output = new FileOutputStream(file);

            byte data[] = new byte[2048];
            int readBytes = 0;
            int total = 0;
            int progress = 0;
            // 上次报告的进度，用于控制消息发送频率
            int reportedProgress = 0;
            while (true) {
                readBytes = input.read(data);
                if (readBytes > 0) {
                    output.write(data, 0, readBytes);
                }
                total += readBytes;
                // Example: 204800 of 1024000 bytes gives 20.0, which is stored as 20.
                progress = (int) ((float) total / fileLength * 100);
                // Throttles messages so a percent is only reported when it is at least 2 above the
                // last reported one; for example, 20 then 22 is reported, but 21 is not.
                if (progress - reportedProgress > 1) {
                    Log.i("下载进度：", progress + "%");
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.arg1 = progress;
                    // The end-of-stream read (-1) posts no progress message; completion comes on a
                    // later pass through the else branch, once progress no longer jumps.
                    if (readBytes != -1) {
                        handler.sendMessage(msg);
                        lastProgress = progress;
                    }
                    reportedProgress = progress;
                } else {
                    // A read of 0 or -1 without a large progress jump ends the loop and posts what
                    // 0.
                    if (readBytes <= 0) {
                        Log.i("下载进度：", "下载完成");
                        handler.sendEmptyMessage(0);
                        running = false;
                        break;
                    }
                }
                // Checked after each chunk so that cancel() can stop the loop early.
                if (!running) {
                    break;
                }
            }

            output.close();
            input.close();
            return null;
        } catch (Exception ex) {
            System.out.println(ex);
            CommonUtil.showToast("下载失败");
            handler.sendEmptyMessage(2);
        }
        return null;
    }

    public Boolean isRunning() {
        return running;
    }

    public void cancel() {
        running = false;
    }
}
