package com.prinelio.base_code.manager;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours the status bar of a screen whose status bar is translucent: a view of the status bar's
 * height in the given colour is laid behind it, at the top of the window.
 */
public class StatusBarHelper {

    private final View tintView;
    private boolean tintEnabled;

    public StatusBarHelper(Activity activity) {
        tintView = new View(activity);
        int height = statusBarHeight(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.TOP;
        tintView.setLayoutParams(params);
        tintView.setVisibility(View.GONE);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(tintView);
    }

    public void setTintEnabled(boolean enabled) {
        tintEnabled = enabled;
        tintView.setVisibility(enabled && Build.VERSION.SDK_INT >= 19 ? View.VISIBLE : View.GONE);
    }

    /** colorRes: a colour resource; 0 leaves the bar as it is. */
    public void setTintResource(int colorRes) {
        if (colorRes == 0) {
            tintView.setBackgroundColor(0);
            return;
        }
        tintView.setBackgroundColor(ContextCompat.getColor(tintView.getContext(), colorRes));
        if (tintEnabled) {
            tintView.setVisibility(View.VISIBLE);
        }
    }

    private static int statusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
