package com.prinelio.base_code.widget.hiframeanimation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Base for a transparent SurfaceView whose frames are drawn through the holder's canvas from a
 * separate animation thread rather than through onDraw.
 */
abstract class AnimationSurfaceView extends SurfaceView {
    private static final String TAG = "a";

    /**
     * Shared by every instance; the paint uses CLEAR mode, so drawing with it erases pixels
     * instead of painting them.
     */
    private static RectF rect = new RectF();
    private static Paint paint = new Paint();

    static {
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setColor(Color.TRANSPARENT);
    }

    // fields

    /**
     * a worker thread for frames
     */
    private AnimationThread animThread;
    /**
     * milliseconds between frames
     */
    private int frameInterval = 1000 / 60;
    /**
     * determines if surface is ready to be used
     */
    private volatile boolean surfaceReady;
    /**
     * determines if animation should be running now
     */
    private boolean running;
    /**
     * width and height of the SurfaceView
     */
    private volatile int surfaceWidth, surfaceHeight;

    // constructor

    public AnimationSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSurface();
    }

    public AnimationSurfaceView(Context context) {
        this(context, null);
    }

    /**
     * Initialize the surface view.
     */
    private void initSurface() {
        // Z-order calls are skipped in edit mode so the layout preview still renders.
        if (!this.isInEditMode()) {
            this.setZOrderMediaOverlay(true);
            this.setZOrderOnTop(true);
        }
        this.setWillNotCacheDrawing(true);
        this.setDrawingCacheEnabled(false);
        // onDraw is never used; all output goes through lockCanvas.
        this.setWillNotDraw(true);
        // A transparent format lets cleared pixels show the views underneath.
        this.getHolder().setFormat(PixelFormat.TRANSPARENT);
        this.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;
                drawFrame();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Ready is set here too, because size changes arrive through this callback.
                surfaceReady = true;
                surfaceWidth = width;
                surfaceHeight = height;
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
            }
        });
    }

    // methods

    /**
     * @return true if animation is running right now
     */
    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here keeps the worker thread from outliving the view.
        this.stopAnimation();
    }

    /**
     * Draw a new frame on the SurfaceView.
     */
    protected final void drawFrame() {
        // surfaceReady is volatile because frames may be drawn off the UI thread while the
        // callbacks flip it.
        if (this.surfaceReady) {
            Canvas canvas = this.getHolder().lockCanvas();
            if (canvas != null) {
                clearCanvas(canvas);

                // Always posted once locked, so the lock is released even when the surface was
                // reported gone meanwhile.
                this.getHolder().unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Clears the canvas.
     *
     * @param canvas the canvas to be cleared
     */
    protected final void clearCanvas(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        rect.set(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawRect(rect, paint);
    }

    /**
     * Stop the animation if it is running.
     */
    protected void stopAnimation() {
        // The field is cleared before stopping, so a later start sees no thread and the old one is
        // only reached through the local copy.
        this.running = false;
        if (this.animThread != null) {
            AnimationThread animThreadCopy = this.animThread;
            this.animThread = null;
            animThreadCopy.requestStop();
            animThreadCopy.interrupt();
        }
    }
}
