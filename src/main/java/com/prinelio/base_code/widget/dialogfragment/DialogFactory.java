/*
 * Builds the arguments Bundle for a CustomDialog in one of two shapes and shows it through the
 * private show(fm, tag, args), returning a dialog already committed to the FragmentManager. The
 * two public show overloads each fill one shape; the six other public methods only forward to the
 * overload whose parameter list they share. Keys a shape leaves out read as 0 or false in
 * CustomDialog, which picks its defaults from that.
 */
package com.prinelio.base_code.widget.dialogfragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

/**
 * Makes a CustomDialog and shows it at once. Two argument shapes are in use:
 * (layout, gravity, window animation style, width, height, dim, cancelable) and
 * (layout, theme, width, height, dim, cancel on outside touch, cancelable).
 * Sizes are px; 0 means wrap content. create, createDialog, show and showDialog are one call.
 */
public class DialogFactory {

    public static CustomDialog show(FragmentManager fm, String tag, int layoutRes, int gravity, int animStyle,
                                    int width, int height, float dimAmount, boolean cancelable) {
        Bundle args = new Bundle();
        args.putInt(CustomDialog.LAYOUT, layoutRes);
        args.putInt(CustomDialog.GRAVITY, gravity);
        args.putInt(CustomDialog.ANIM_STYLE, animStyle);
        args.putInt(CustomDialog.WIDTH, width);
        args.putInt(CustomDialog.HEIGHT, height);
        args.putFloat(CustomDialog.DIM, dimAmount);
        args.putBoolean(CustomDialog.CANCELABLE, cancelable);
        // In this shape, outside-touch cancelling simply follows cancelable; THEME is left out, so
        // the default theme is used.
        args.putBoolean(CustomDialog.CANCEL_OUTSIDE, cancelable);
        return show(fm, tag, args);
    }

    public static CustomDialog show(FragmentManager fm, String tag, int layoutRes, int theme, int width, int height,
                                    float dimAmount, boolean cancelOutside, boolean cancelable) {
        Bundle args = new Bundle();
        args.putInt(CustomDialog.LAYOUT, layoutRes);
        // Gravity and animation are left out, so CustomDialog centres the dialog, keeps the
        // theme's animations, and wraps a width of 0.
        args.putInt(CustomDialog.THEME, theme);
        args.putInt(CustomDialog.WIDTH, width);
        args.putInt(CustomDialog.HEIGHT, height);
        args.putFloat(CustomDialog.DIM, dimAmount);
        args.putBoolean(CustomDialog.CANCELABLE, cancelable);
        // Outside taps cancel only when both flags are true; for example, cancelOutside true with
        // cancelable false stores false.
        args.putBoolean(CustomDialog.CANCEL_OUTSIDE, cancelable && cancelOutside);
        return show(fm, tag, args);
    }

    /**
     * Same Bundle and result as the first show shape.
     */
    public static CustomDialog showDialog(FragmentManager fm, String tag, int layoutRes, int gravity, int animStyle,
                                          int width, int height, float dimAmount, boolean cancelable) {
        return show(fm, tag, layoutRes, gravity, animStyle, width, height, dimAmount, cancelable);
    }

    public static CustomDialog create(FragmentManager fm, String tag, int layoutRes, int gravity, int animStyle,
                                      int width, int height, float dimAmount, boolean cancelable) {
        return show(fm, tag, layoutRes, gravity, animStyle, width, height, dimAmount, cancelable);
    }

    /**
     * Same Bundle and result as the second show shape.
     */
    public static CustomDialog create(FragmentManager fm, String tag, int layoutRes, int theme, int width, int height,
                                      float dimAmount, boolean cancelOutside, boolean cancelable) {
        return show(fm, tag, layoutRes, theme, width, height, dimAmount, cancelOutside, cancelable);
    }

    public static CustomDialog createDialog(FragmentManager fm, String tag, int layoutRes, int gravity, int animStyle,
                                            int width, int height, float dimAmount, boolean cancelable) {
        return show(fm, tag, layoutRes, gravity, animStyle, width, height, dimAmount, cancelable);
    }

    public static CustomDialog createDialog(FragmentManager fm, String tag, int layoutRes, int theme, int width,
                                            int height, float dimAmount, boolean cancelOutside, boolean cancelable) {
        return show(fm, tag, layoutRes, theme, width, height, dimAmount, cancelOutside, cancelable);
    }

    /**
     * The arguments must be set before show, because CustomDialog reads them from onCreate on.
     * show commits a fragment transaction that runs later on the main thread, so a listener set on
     * the returned dialog at once is in place before onViewCreated.
     */
    private static CustomDialog show(FragmentManager fm, String tag, Bundle args) {
        CustomDialog dialog = new CustomDialog();
        dialog.setArguments(args);
        dialog.show(fm, tag);
        return dialog;
    }
}
