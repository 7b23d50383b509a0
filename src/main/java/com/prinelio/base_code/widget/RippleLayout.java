/*
 * Plays a water-ripple effect over the layout on each touch down. startRipple snapshots the view
 * into a bitmap and lays a 21×21 vertex grid over it. A countdown timer then grows a wave radius
 * every 10 ms; each tick moves the grid points that lie inside a ring around the touch point and
 * invalidates the view. While rippling, dispatchDraw draws the distorted snapshot instead of the
 * live children, and a new ripple can start only after the timer finishes.
 */
package com.prinelio.base_code.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class RippleLayout extends FrameLayout {

    /**
     * for mesh values
     **/
    private final int N = 20;
    /**
     * N cells per side need N+1 vertices per row and per column, so V is 441 vertices, each stored
     * as an x,y pair.
     */
    private final int N1 = N + 1;
    private final int V = N1 * N1;
    private final float[] oVerts = new float[V * 2];//原始位置
    private final float[] verts = new float[V * 2];//图片变化后位置

    private float waveWidth = 100;//波纹宽度
    private float waveRadius;//波纹半径
    private float waveSpeed = 15;//波纹扩散速度
    private boolean rippling = false;

    private Bitmap bitmap;
    private int mWidth, mMode;

    public RippleLayout(Context context) {
        super(context);
    }

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RippleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (rippling && bitmap != null) {
            // Children are not drawn while rippling, so any change to them stays invisible until
            // the effect ends.
            canvas.drawBitmapMesh(bitmap, N, N, verts, 0, null, 0, null);//绘制变化后的图片
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The event is still passed on afterwards, so children receive the touch as usual.
            startRipple(event.getX(), event.getY());
        }
        return super.dispatchTouchEvent(event);
    }

    public void startRipple(final float x, final float y) {
        if (rippling) return;
        buildMesh();
        if (bitmap == null) return;
        rippling = true;
        // This is the number of steps the wave needs to cross the snapshot's diagonal plus one
        // wave width. For example, a 300×400 snapshot gives (500+100)/15 = 40 steps, run over 400
        // ms.
        final int duration = (int) (((int) distance(bitmap.getWidth(), bitmap.getHeight()) + waveWidth) / waveSpeed);
        new CountDownTimer(duration * 10, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // millisUntilFinished/10 is the number of remaining steps, so the radius grows by
                // about 15 px per tick, from near 0 up to the full travel distance.
                waveRadius = (duration - millisUntilFinished / 10) * waveSpeed;
                updateVertices(x, y);
            }

            @Override
            public void onFinish() {
                rippling = false;
                // The children draw live again; the next touch starts the next ripple.
                invalidate();
            }
        }.start();
    }

    private void buildMesh() {
        // The snapshot is taken before rippling is set, so it captures the children's normal
        // rendering.
        bitmap = getViewBitmap(this);//获取当前需要水波纹化的图片
        if (bitmap == null) return;

        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        for (int i = 0, index = 0; i <= N; i++) {
            float fy = bitmapHeight * i / N;
            for (int j = 0; j <= N; j++, index++) {
                float fx = bitmapWidth * j / N;
                // Both arrays start out identical. oVerts keeps the rest positions, and each tick
                // displaces points from those, so offsets never build up from one tick to the
                // next.
                oVerts[index * 2] = verts[index * 2] = fx;//偶数位存放X坐标
                oVerts[index * 2 + 1] = verts[index * 2 + 1] = fy;//奇数位存放Y坐标
            }
        }
    }

    private void updateVertices(float x, float y) {
        for (int i = 0; i < verts.length; i += 2) {
            float x0 = oVerts[i];
            float y0 = oVerts[i + 1];
            float distance = distance(x0 - x, y0 - y);

            // Only vertices within waveWidth of the current radius move. All others are reset,
            // which restores the points the ring has already passed.
            if (distance > waveRadius - waveWidth && distance < waveRadius + waveWidth) {//点在绘制波纹的范围内(圆环内)
                PointF pointF = computeDisplacedPoint(x, y, x0, y0);//对应点发生偏移后的新坐标
                verts[i] = pointF.x;
                verts[i + 1] = pointF.y;
            } else {
                verts[i] = oVerts[i];
                verts[i + 1] = oVerts[i + 1];
            }
        }
        invalidate();
    }

    private PointF computeDisplacedPoint(float cx, float cy, float x, float y) {
        float newX, newY;
        float distance = distance(x - cx, y - cy);
        // The atan of the absolute slope gives an angle between 0 and π/2. The signs are applied
        // again below, from the side of the centre the point lies on.
        float angle = (float) Math.atan(Math.abs((y - cy) / (x - cx)));//计算角度(弧度)

        // The push is largest, 10 px, on the radius itself and shrinks as cos((d−r)/w). At d = r ±
        // w it is about 5.4 px.
        float length = (float) Math.cos((distance - waveRadius) / waveWidth) * 10;
        float weightX = (float) Math.cos(angle) * length;
        float weightY = (float) Math.sin(angle) * length;

        // Points just outside the radius are pushed away from the touch point and points just
        // inside are pulled toward it, which forms the crest.
        if (distance < waveRadius + waveWidth && distance > waveRadius) {//点在外圆环内
            newX = x > cx ? x + weightX : x - weightX;
            newY = y > cy ? y + weightY : y - weightY;
        } else {
            newX = x > cx ? x - weightX : x + weightX;
            newY = y > cy ? y - weightY : y + weightY;
        }
        return new PointF(newX, newY);
    }

    private float distance(float x, float y) {
        return (float) Math.sqrt(x * x + y * y);
    }

    private Bitmap getViewBitmap(View v) {
        Bitmap bitmap = null;
        v.setDrawingCacheEnabled(true);//开启当前view缓存
        v.buildDrawingCache(true);
        Bitmap drawingCache = v.getDrawingCache();
        if (drawingCache != null) {
            // The cache is copied before caching is turned off, because disabling the cache
            // discards the cached bitmap.
            bitmap = Bitmap.createBitmap(drawingCache);
            v.setDrawingCacheEnabled(false);
        }
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mMode = MeasureSpec.getMode(heightMeasureSpec);
    }
}
