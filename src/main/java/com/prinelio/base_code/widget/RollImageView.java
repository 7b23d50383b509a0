/*
 * Scrolls a bitmap sideways in an endless loop, one source pixel per frame. Attributes from the
 * ParallaxView styleable supply the source resource and other settings, and the bitmap is decoded
 * on first draw at a quarter of its size. Each onDraw shows a window as tall as the bitmap with
 * the view's aspect ratio, moves scrollX forward and invalidates at once, so drawing repeats every
 * frame. Near the right edge the window is split in two, joining the bitmap's end to its start.
 */
package com.prinelio.base_code.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.prinelio.base_code.R;

public class RollImageView extends View {
    private int initialState;

    private int srcResId;

    private int viewWidth;

    private int viewHeight;

    private float speed;

    private Bitmap bitmap;

    private int sceneLength;

    private int scrollX = 0;

    private int wrapOffset = 0;

    public RollImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ParallaxView, 0, 0);
        // Only attributes actually set in XML are visited, so any field left unset keeps its
        // initial value of 0.
        for (int i = 0; i < a.getIndexCount(); i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.ParallaxView_initialState) {
                initialState = a.getInt(R.styleable.ParallaxView_initialState, 0);
            } else if (attr == R.styleable.ParallaxView_speed) {
                speed = a.getDimension(R.styleable.ParallaxView_speed, 10);
            } else if (attr == R.styleable.ParallaxView_sceneLength) {
                sceneLength = a.getInt(R.styleable.ParallaxView_sceneLength, 1000);
            } else if (attr == R.styleable.ParallaxView_src) {
                srcResId = a.getResourceId(R.styleable.ParallaxView_src, 0);
            }
        }
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            // The bitmap is decoded once, on the first draw rather than in the constructor, and
            // reused on every later frame.
            bitmap = decodeScaledBitmap(getContext(), srcResId);
        }
        drawScrolling(bitmap, canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    public Bitmap decodeScaledBitmap(Context mContext, int resourceId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(mContext.getResources(),
                resourceId, options);
        // The second pass always subsamples by 4 on each side, whatever the bounds pass measured;
        // for example, 2000×800 becomes 500×200.
        options.inSampleSize = 4;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(mContext.getResources(),
                resourceId, options);
    }

    private void drawScrolling(Bitmap bitmap, Canvas canvas) {
        // Case 1: the window from scrollX to scrollX plus the window width lies wholly inside the
        // bitmap, so it is stretched straight onto the view.
        if (scrollX >= 0
                && scrollX <= bitmap.getWidth()
                - (int) scaledWidth(bitmap, viewWidth, viewHeight)) {
            canvas.drawBitmap(bitmap, new Rect(scrollX, 0, (int) scaledWidth(
                    bitmap, viewWidth, viewHeight)
                    + scrollX, bitmap.getHeight()), new Rect(0, 0,
                    getMeasuredWidth(), getMeasuredHeight()), null);
            scrollX++;
            invalidate();
        } else if (scrollX > bitmap.getWidth()
                - (int) scaledWidth(bitmap, viewWidth, viewHeight)
                && scrollX <= bitmap.getWidth()) {

            // Case 2: the window runs past the right edge. The tail, from width minus window width
            // plus wrapOffset to the end, fills the left part of the view, and the first
            // wrapOffset columns fill the rest. For example, a 500×200 bitmap in a 600×300 view
            // gives a window width of 400; at wrapOffset 30, columns 130..500 map to 0..555 and
            // columns 0..30 map to 555..600.
            Rect rectFirst = new Rect(bitmap.getWidth()
                    - (int) scaledWidth(bitmap, viewWidth, viewHeight) + wrapOffset, 0,
                    (int) scaledWidth(bitmap, viewWidth, viewHeight)
                            + bitmap.getWidth()
                            - (int) scaledWidth(bitmap, viewWidth, viewHeight),
                    bitmap.getHeight());

            Rect rectFirstTarget = new Rect(0, 0, (int) scaleValue((int) scaledWidth(bitmap, viewWidth, viewHeight) - wrapOffset, bitmap.getHeight(), getMeasuredHeight()), getMeasuredHeight());
            canvas.drawBitmap(bitmap, rectFirst, rectFirstTarget, null);

            Rect rectLast = new Rect(0, 0, wrapOffset, bitmap.getHeight());
            canvas.drawBitmap(bitmap, rectLast, new Rect(rectFirstTarget.right, 0, getMeasuredWidth(), getMeasuredHeight()), null);

            scrollX++;
            wrapOffset++;
            invalidate();
        } else {
            // Case 3: once scrollX passes the bitmap width, both counters reset and the first
            // window is drawn again, which restarts the loop.
            scrollX = 0;
            wrapOffset = 0;
            canvas.drawBitmap(bitmap, new Rect(scrollX, 0, (int) scaledWidth(
                    bitmap, viewWidth, viewHeight)
                    + scrollX, bitmap.getHeight()), new Rect(0, 0,
                    getMeasuredWidth(), getMeasuredHeight()), null);
            invalidate();
        }
    }

    private float scaledWidth(Bitmap bitmap, int viewWidth, int viewHeight) {
        // Gives the width of a window as tall as the bitmap with the view's aspect ratio; for
        // example, a 200 px tall bitmap in a 600×300 view gives 400.
        return (float) bitmap.getHeight() * viewWidth / viewHeight;
    }

    private float scaleValue(int factorFirst, int factorSecond,
                             int factorLast) {
        // Scales factorFirst by factorLast/factorSecond. Here it converts a source width into view
        // pixels using the ratio of the heights.
        return (float) factorFirst * factorLast / factorSecond;
    }
}
