// Stand-in for GlideImageView (com.sunfusheng.glideimageview), not served for the support library here.
package com.sunfusheng.glideimageview.progress;

import com.bumptech.glide.load.engine.GlideException;

/** Load progress of a GlideImageView: percent 0..100, done at the end, the error if it failed. */
public interface OnGlideImageViewListener {
    void onProgress(int percent, boolean isDone, GlideException exception);
}
