/*
 * Wraps a plain Dialog whose content is one inflated layout, sized to a fraction of the screen
 * width. The setters return this so they can be chained before showDialog, and findView reaches
 * views inside the layout.
 */
package com.prinelio.base_code.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 自定义布局的居中对话框，宽度为屏幕宽度的 widthRatio 倍
 */
public class BaseDialog {

    private final Dialog dialog;
    private final View contentView;

    public BaseDialog(Context context, int layoutRes, float widthRatio) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflating with a null parent drops the root's layout_* attributes, so the width is set
        // on the window below instead.
        contentView = LayoutInflater.from(context).inflate(layoutRes, null);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // For example, a screen 1080 px wide with ratio 0.8 gives 864 px; the height is left
            // as the window has it.
            params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthRatio);
            window.setAttributes(params);
        }
    }

    public BaseDialog cancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public BaseDialog canceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Takes a style resource of window animations; it has no effect when the dialog has no window.
     */
    public BaseDialog animation(int styleRes) {
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(styleRes);
        }
        return this;
    }

    public View findView(int id) {
        return contentView.findViewById(id);
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }
}
