/*
 * A one-shot AsyncTask that shares a web page. doInBackground downloads the picture url passed to
 * execute into a temp file off the main thread. onPostExecute then runs on the main thread, builds
 * webpage ShareParams from the constructor values, and calls JShareInterface.share with the
 * platform and listener. A successful download shares the local file; otherwise the imageUrl field
 * is used.
 */
package com.prinelio.lib_sharelogin.util;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;

/**
 * Shares a web page (title, text, link and picture) to one platform. The picture url given to
 * execute is fetched in the background into a local file first; if that fails, the url itself is
 * shared. The outcome reaches the PlatActionListener.
 */
public class ShareTask extends AsyncTask<String, Void, String> {
    private final String platform;
    private final String text;
    private final String title;
    private final String url;
    private final String imageUrl;
    private final PlatActionListener listener;

    public ShareTask(String platform, String text, String title, String url, String imageUrl,
                     PlatActionListener listener) {
        this.platform = platform;
        this.text = text;
        this.title = title;
        this.url = url;
        this.imageUrl = imageUrl;
        this.listener = listener;
    }

    /** Downloads the picture; returns its local path, or null. */
    @Override
    protected String doInBackground(String... params) {
        // With no url, a null url or an empty url, no connection is made and the imageUrl fallback
        // applies.
        if (params == null || params.length == 0 || params[0] == null || params[0].isEmpty()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            // Connecting and reading are each limited to 10 s, so a slow host ends in the fallback
            // rather than a long wait.
            connection = (HttpURLConnection) new URL(params[0]).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 counts as a failed download.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // The file goes in the default temp directory with a ".img" suffix; nothing here
            // deletes it.
            File file = File.createTempFile("share", ".img");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
                out.close();
            }
            // The path is returned only after the whole body has been copied.
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String imagePath) {
        ShareParams shareParams = new ShareParams();
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        shareParams.setTitle(title);
        shareParams.setText(text);
        shareParams.setUrl(url);
        // The downloaded local file is preferred over the remote url.
        if (imagePath != null) {
            shareParams.setImagePath(imagePath);
        } else {
            shareParams.setImageUrl(imageUrl);
        }
        JShareInterface.share(platform, shareParams, listener);
    }
}
