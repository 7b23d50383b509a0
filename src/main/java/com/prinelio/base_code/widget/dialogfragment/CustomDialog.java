/*
 * A DialogFragment driven entirely by its arguments Bundle, which DialogFactory fills under the
 * keys below. onCreate applies the theme and cancelable flag, onCreateView inflates the layout,
 * onViewCreated passes the view to the bind listener, and onStart sets the dialog window's
 * placement, size, dim and animation. The arguments are read without null checks, so they must be
 * set before the fragment is created.
 */
package com.prinelio.base_code.widget.dialogfragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.prinelio.base_code.base.ui.BaseDialogFragment;

/**
 * A dialog showing one layout. The caller fills the views in OnBindViewListener.getBindView,
 * which runs once the layout is inflated. Made and shown by DialogFactory.
 */
public class CustomDialog extends BaseDialogFragment {

    /**
     * Keys shared with DialogFactory; a key left out of the Bundle reads as 0 or false.
     */
    static final String LAYOUT = "layout";
    static final String GRAVITY = "gravity";
    static final String ANIM_STYLE = "anim_style";
    static final String THEME = "theme";
    static final String WIDTH = "width";
    static final String HEIGHT = "height";
    static final String DIM = "dim";
    static final String CANCELABLE = "cancelable";
    static final String CANCEL_OUTSIDE = "cancel_outside";

    /**
     * The listeners are plain fields, not arguments, so they are not part of the Bundle.
     */
    private OnBindViewListener bindViewListener;
    private onDismissListener dismissListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // THEME is 0 when the factory shape leaves it out, and setStyle then uses the default
        // theme for the style.
        setStyle(STYLE_NO_TITLE, getArguments().getInt(THEME));
        setCancelable(getArguments().getBoolean(CANCELABLE));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false; the dialog adds the view itself.
        return inflater.inflate(getArguments().getInt(LAYOUT), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs each time the view is created, after inflation, so the caller can look up and fill
        // views here.
        if (bindViewListener != null) {
            bindViewListener.getBindView(view);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window settings need an existing dialog window; without one, nothing is changed.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Bundle args = getArguments();
        getDialog().setCanceledOnTouchOutside(args.getBoolean(CANCEL_OUTSIDE));
        Window window = getDialog().getWindow();
        // A transparent background lets the layout's own background and shape show instead of the
        // default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Gravity 0 means unset and centres the dialog.
        int gravity = args.getInt(GRAVITY) == 0 ? Gravity.CENTER : args.getInt(GRAVITY);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = gravity;
        // Only exactly TOP or BOTTOM fill the width when no width is given; for example, BOTTOM
        // with width 0 gives MATCH_PARENT, while BOTTOM|CENTER_HORIZONTAL wraps.
        params.width = size(args.getInt(WIDTH), gravity == Gravity.BOTTOM || gravity == Gravity.TOP);
        params.height = size(args.getInt(HEIGHT), false);
        // DIM reads 0f when left out, so the flag below then dims by nothing.
        params.dimAmount = args.getFloat(DIM);
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Animation style 0 keeps the theme's window animations.
        if (args.getInt(ANIM_STYLE) != 0) {
            params.windowAnimations = args.getInt(ANIM_STYLE);
        }
        window.setAttributes(params);
    }

    /** A size in px; 0 means wrap (or fill for a dialog stuck to the top or bottom), -1 fill. */
    private static int size(int value, boolean fillWhenUnset) {
        // Any other negative value, including WRAP_CONTENT (-2), gives WRAP_CONTENT; for example,
        // size(-5, true) wraps.
        if (value > 0 || value == ViewGroup.LayoutParams.MATCH_PARENT) {
            return value;
        }
        if (value == 0 && fillWhenUnset) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the fragment's own dismiss handling, however the dialog was closed.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void setOnBindViewListener(OnBindViewListener listener) {
        this.bindViewListener = listener;
    }

    public void setOnDismissListener(onDismissListener listener) {
        this.dismissListener = listener;
    }

    public interface OnBindViewListener {
        void getBindView(View view);
    }

    public interface onDismissListener {
        void onDismiss();
    }
}
