// Stand-in for GlideImageView (com.sunfusheng.glideimageview), not served for the support library here.
// Named as the app calls it: a(int) -> requestOptions, a(String, RequestOptions) -> load, a(listener).
package com.sunfusheng.glideimageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.sunfusheng.glideimageview.progress.OnGlideImageViewListener;

/**
 * An ImageView that loads a url with Glide and reports the load to a listener: 0 when it starts,
 * 100 and done when the image is shown, done with the error when it fails.
 */
public class GlideImageView extends ImageView {
    private OnGlideImageViewListener listener;
    private int percent;
    private boolean done;
    private GlideException error;

    public GlideImageView(Context context) {
        this(context, null);
    }

    public GlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Options showing the given drawable while loading and on error (requestOptions). */
    public RequestOptions a(int placeholderResId) {
        return new RequestOptions().placeholder(placeholderResId).error(placeholderResId);
    }

    /** Loads the url with the options into this view (load). */
    public GlideImageView a(String url, RequestOptions options) {
        report(0, false, null);
        Glide.with(getContext()).load(url).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                report(percent, true, e);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                report(100, true, null);
                return false;
            }
        }).into(this);
        return this;
    }

    /** Follows the current load; it is told the state so far at once (listener). */
    public GlideImageView a(OnGlideImageViewListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onProgress(percent, done, error);
        }
        return this;
    }

    private void report(int percent, boolean done, GlideException error) {
        this.percent = percent;
        this.done = done;
        this.error = error;
        if (listener != null) {
            listener.onProgress(percent, done, error);
        }
    }
}
