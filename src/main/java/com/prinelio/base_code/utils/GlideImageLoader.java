package com.prinelio.base_code.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;

/**
 * Loads pictures into ImageViews with Glide: remote ones by url, local ones by file path or Uri.
 * An empty path clears the view. Nothing is loaded into a view whose activity is gone.
 */
public class GlideImageLoader {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** A picture from the back-end (url). */
    public static void loadImage(String url, ImageView imageView) {
        RequestManager glide = glide(imageView);
        if (glide == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            glide.clear(imageView);
            return;
        }
        glide.load(url).into(imageView);
    }

    /** Same as loadImage. */
    public static void load(String url, ImageView imageView) {
        loadImage(url, imageView);
    }

    /** Same as loadImage. */
    public static void displayImage(String url, ImageView imageView) {
        loadImage(url, imageView);
    }

    /** A picture on this device: a file path, or a file:// or content:// Uri as text. */
    public static void loadUriImage(String localPath, ImageView imageView) {
        RequestManager glide = glide(imageView);
        if (glide == null) {
            return;
        }
        if (TextUtils.isEmpty(localPath)) {
            glide.clear(imageView);
        } else if (localPath.startsWith("content:") || localPath.startsWith("file:")) {
            glide.load(Uri.parse(localPath)).into(imageView);
        } else {
            glide.load(new File(localPath)).into(imageView);
        }
    }

    /** Same as loadUriImage. */
    public static void loadLocalImage(String localPath, ImageView imageView) {
        loadUriImage(localPath, imageView);
    }

    private static RequestManager glide(ImageView imageView) {
        if (imageView == null) {
            return null;
        }
        Context context = imageView.getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
        }
        return Glide.with(imageView);
    }
}
