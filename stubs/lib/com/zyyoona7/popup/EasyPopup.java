// Stand-in for EasyPopup (com.zyyoona7.popup), not served for the support library here.
// Named as the app calls it (a/b/c/g/h overloads); each setter's meaning is in its comment.
package com.zyyoona7.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** A PopupWindow built in a chain; it can dim the activity (or a given view group) while shown. */
public class EasyPopup implements PopupWindow.OnDismissListener {
    private final Context context;
    private final PopupWindow popup;
    private View contentView;
    private int layoutId;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean dimEnabled;
    private float dimValue = 0.7f;
    private int dimColor = Color.BLACK;
    private ViewGroup dimView;
    private ViewGroup dimmed;
    private ColorDrawable dimDrawable;
    private PopupWindow.OnDismissListener onDismissListener;

    public EasyPopup(Context context) {
        this.context = context;
        popup = new PopupWindow(context);
        popup.setOnDismissListener(this);
    }

    /** Content layout and the popup's width and height (px or MATCH_PARENT / WRAP_CONTENT). */
    public EasyPopup a(int layoutId, int width, int height) {
        this.layoutId = layoutId;
        this.width = width;
        this.height = height;
        return this;
    }

    /** Window animation style (0: none). */
    public EasyPopup a(int animationStyle) {
        popup.setAnimationStyle(animationStyle);
        return this;
    }

    /** Focusable and dismissed by a touch outside. */
    public EasyPopup a(boolean focusAndOutsideEnable) {
        popup.setFocusable(focusAndOutsideEnable);
        popup.setOutsideTouchable(focusAndOutsideEnable);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return this;
    }

    /** Dims the background while shown. */
    public EasyPopup b(boolean dimEnable) {
        dimEnabled = dimEnable;
        return this;
    }

    /** Dim amount, 0 (none) to 1 (opaque). */
    public EasyPopup a(float dimValue) {
        this.dimValue = dimValue;
        return this;
    }

    /** Dim colour. */
    public EasyPopup b(int dimColor) {
        this.dimColor = dimColor;
        return this;
    }

    /** Dims only this view group instead of the whole activity. */
    public EasyPopup a(ViewGroup dimView) {
        this.dimView = dimView;
        return this;
    }

    /** Applies the settings: inflates the content layout into the popup. */
    public EasyPopup b() {
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(layoutId, null, false);
        }
        popup.setContentView(contentView);
        popup.setWidth(width);
        popup.setHeight(height);
        return this;
    }

    /** Shows the popup below the anchor, moved by the offsets (showAsDropDown). */
    public void a(View anchor, int xOffset, int yOffset) {
        if (contentView == null) {
            b();
        }
        popup.showAsDropDown(anchor, xOffset, yOffset);
        if (dimEnabled) {
            dim();
        }
    }

    /** Finds a view in the content layout. */
    @SuppressWarnings("unchecked")
    public <T extends View> T c(int viewId) {
        return contentView == null ? null : (T) contentView.findViewById(viewId);
    }

    /** Whether the popup is showing. */
    public boolean g() {
        return popup.isShowing();
    }

    /** Dismisses the popup. */
    public void h() {
        popup.dismiss();
    }

    /** Called when the popup goes away. */
    public EasyPopup a(PopupWindow.OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    private void dim() {
        ViewGroup target = dimView;
        if (target == null && context instanceof Activity) {
            target = (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView();
        }
        if (target == null) {
            return;
        }
        dimDrawable = new ColorDrawable(dimColor);
        dimDrawable.setBounds(0, 0, target.getWidth(), target.getHeight());
        dimDrawable.setAlpha((int) (255 * Math.max(0f, Math.min(1f, dimValue))));
        target.getOverlay().add(dimDrawable);
        dimmed = target;
    }

    @Override
    public void onDismiss() {
        if (dimmed != null) {
            dimmed.getOverlay().remove(dimDrawable);
            dimmed = null;
        }
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }
}
