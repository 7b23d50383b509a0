// Stand-in for Matisse's selection builder (members named as the app calls them): not served for the support library here.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.Set;

/** Collects the picker options; e(requestCode) hands the pick to the device's gallery app. */
public final class SelectionCreator {
    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;
    private int maxSelectable = 1;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    /** capture(boolean): the gallery app offers its own camera. */
    public SelectionCreator a(boolean capture) { return this; }

    /** countable(boolean). */
    public SelectionCreator b(boolean countable) { return this; }

    /** maxSelectable(int). */
    public SelectionCreator b(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy strategy) { return this; }

    /** gridExpectedSize(int). */
    public SelectionCreator d(int size) { return this; }

    /** restrictOrientation(int). */
    public SelectionCreator c(int orientation) { return this; }

    public SelectionCreator thumbnailScale(float scale) { return this; }

    public SelectionCreator imageEngine(ImageEngine engine) { return this; }

    /** theme(int). */
    public SelectionCreator a(int themeId) { return this; }

    /** forResult(requestCode): ACTION_GET_CONTENT for image/* (or video/*), result to the activity. */
    public void e(int requestCode) {
        Activity activity = matisse.activity();
        if (activity == null) return;
        boolean video = !mimeTypes.isEmpty() && mimeTypes.iterator().next().toString().startsWith("video/");
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(video ? "video/*" : "image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.w("Matisse", "no gallery app", e);
        }
    }
}
