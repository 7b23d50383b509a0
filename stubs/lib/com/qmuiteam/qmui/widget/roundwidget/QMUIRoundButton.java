// Stand-in for QMUI Android (support build), not served for the support library here.
package com.qmuiteam.qmui.widget.roundwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button with a pill-shaped background. A plain colour background from the layout becomes the
 * fill; with no background in the layout it is outlined in its text colour; a drawable background
 * (e.g. a selector) is kept as is. A replaced background leaves only the layout's vertical padding.
 * Half transparent while disabled or pressed.
 */
public class QMUIRoundButton extends Button {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private GradientDrawable round;

    public QMUIRoundButton(Context context) {
        this(context, null);
    }

    public QMUIRoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable background = getBackground();
        boolean fromLayout = attrs != null && attrs.getAttributeValue(ANDROID_NS, "background") != null;
        if (background instanceof ColorDrawable) {
            setRoundBackground(((ColorDrawable) background).getColor(), 0);
        } else if (!fromLayout) {
            setRoundBackground(Color.TRANSPARENT, getCurrentTextColor());
        }
        if (round != null) {
            // The platform button background's vertical padding went with it: only what the layout gives stays.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.padding, android.R.attr.paddingTop, android.R.attr.paddingBottom});
            int all = a.getDimensionPixelSize(0, 0);
            setPadding(getPaddingLeft(), a.getDimensionPixelSize(1, all), getPaddingRight(), a.getDimensionPixelSize(2, all));
            a.recycle();
        }
        setAlpha(isEnabled() ? 1f : 0.5f);
    }

    private void setRoundBackground(int fillColor, int strokeColor) {
        round = new GradientDrawable();
        round.setColor(fillColor);
        if (strokeColor != 0) {
            round.setStroke(Math.max(1, Math.round(getResources().getDisplayMetrics().density)), strokeColor);
        }
        round.setCornerRadius(Math.min(getWidth(), getHeight()) / 2f);
        setBackground(round);
    }

    @Override
    public void setBackgroundColor(int color) {
        setRoundBackground(color, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (round != null) {
            round.setCornerRadius(Math.min(w, h) / 2f);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed || !isEnabled() ? 0.5f : 1f);
    }
}
