/*
 * A white overlay with a centred column holding a progress bar, an optional image and a text line.
 * Each show method goes through show() to record the state and pick which of those views are
 * visible, and hide() resets the state and removes the overlay. The one click listener reads that
 * state, so only a tap in the error state reaches the reload listener.
 */
package com.prinelio.base_code.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers a screen's content while it loads, when it has nothing to show, or when loading failed.
 * In the error state a tap on it asks the OnClickReLoadListener to load again.
 */
public class LoadingHelperView extends FrameLayout {

    /**
     * State codes; 0 means hidden, as set by hide().
     */
    private static final int STATE_LOADING = 1;
    private static final int STATE_EMPTY = 2;
    private static final int STATE_ERROR = 3;

    private final ProgressBar progressBar;
    private final ImageView imageView;
    private final TextView textView;
    private OnClickReLoadListener reLoadListener;
    private int state;

    public LoadingHelperView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        // Being clickable, the overlay takes taps while visible, so they do not reach the content
        // beneath it.
        setClickable(true);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        progressBar = new ProgressBar(context);
        box.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        imageView = new ImageView(context);
        box.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.GRAY);
        // Converts 10 dp to px; for example, density 2 gives 20 px of padding on each side.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        box.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps in the loading or empty state are taken and ignored.
                if (state == STATE_ERROR && reLoadListener != null) {
                    reLoadListener.onClickReLoading();
                }
            }
        });
        // The overlay starts hidden, with state 0.
        hide();
    }

    public void showLoading(String title) {
        // A null or empty title falls back to the default loading text.
        show(STATE_LOADING, true, 0, TextUtils.isEmpty(title) ? "加载中..." : title);
    }

    public void showEmpty() {
        showEmpty(0);
    }

    /** imgRes 0 shows the text alone. */
    public void showEmpty(int imgRes) {
        show(STATE_EMPTY, false, imgRes, "暂无数据");
    }

    public void showError() {
        show(STATE_ERROR, false, 0, "加载失败，点击重试");
    }

    public void hide() {
        state = 0;
        setVisibility(GONE);
    }

    public void setOnClickReLoadListener(OnClickReLoadListener listener) {
        this.reLoadListener = listener;
    }

    /**
     * The progress bar shows only when asked, the image only for a non-zero resource id, and the
     * text is replaced on every call.
     */
    private void show(int newState, boolean progress, int imgRes, String text) {
        state = newState;
        progressBar.setVisibility(progress ? VISIBLE : GONE);
        if (imgRes != 0) {
            imageView.setImageResource(imgRes);
            imageView.setVisibility(VISIBLE);
        } else {
            imageView.setVisibility(GONE);
        }
        textView.setText(text);
        setVisibility(VISIBLE);
    }

    public interface OnClickReLoadListener {
        void onClickReLoading();
    }
}
