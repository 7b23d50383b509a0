/*
 * Overlays a circular progress indicator on a Glide-backed image view. Both child views come from
 * a layout inflated in the constructor. loadImage builds the request and passes each progress
 * callback on to the indicator, hiding it once the load reports done. Both children are used
 * without null checks, so the layout must supply both ids.
 */
package com.prinelio.base_code.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestOptions;
import com.prinelio.base_code.R;
import com.sunfusheng.glideimageview.GlideImageView;
import com.sunfusheng.glideimageview.progress.CircleProgressView;
import com.sunfusheng.glideimageview.progress.OnGlideImageViewListener;

public class LoadingImageView extends FrameLayout {
    private GlideImageView imageView;
    private CircleProgressView progressView;

    /**
     * The argument is appended to a fixed base path, so callers pass a relative name, not a full
     * address. An IllegalArgumentException thrown while starting the request is printed and
     * swallowed.
     */
    public void loadImage(String url) {
        RequestOptions options = imageView.a(R.color.placeholder).centerCrop();
            try {
                imageView.a("http://media.example/uploads/images/"+url,options).a(new OnGlideImageViewListener() {
                    @Override
                    public void onProgress(int percent, boolean isDone, GlideException exception) {
                        if (exception != null && !TextUtils.isEmpty(exception.getMessage())) {
                        }
                        progressView.setProgress(percent);
                        // The indicator stays visible while the load runs, for example at 40
                        // percent, and is hidden as soon as isDone is true.
                        progressView.setVisibility(isDone ? GONE : VISIBLE);
                    }
                });
            }catch(IllegalArgumentException e){
                e.printStackTrace();
            }

    }

    public LoadingImageView(Context context) {
        this(context, null);
    }

    public LoadingImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this as the root attaches the layout's children directly to the frame, so
        // findViewById on the returned view finds them.
        View currentLayout = View.inflate(context,R.layout.loading_image,this);
        imageView = currentLayout.findViewById(R.id.glideImageView);
        progressView = currentLayout.findViewById(R.id.progressView);
    }
}
