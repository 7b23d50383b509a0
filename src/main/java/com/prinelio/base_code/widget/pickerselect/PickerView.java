/*
 * Draws a vertical wheel of strings whose text size and alpha shrink with distance from the
 * centre, and lets the user drag it. The entry at selectedIndex sits at the centre, shifted by
 * scrollOffset. Dragging changes scrollOffset and, past half an item step, rotates the list itself
 * instead of changing the index. On release a Timer posts ticks to a Handler, which walks
 * scrollOffset back to zero in 6-pixel steps and then reports the centred entry to the select
 * listener.
 */
package com.prinelio.base_code.widget.pickerselect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class PickerView extends View {
    /**
     * Static, so the flag applies to every PickerView at once; onTouchEvent still consumes events
     * while it is false.
     */
    public static boolean touchEnabled = true;
    /**
     * initView replaces this list with a CopyOnWriteArrayList, which lets setCurrentValue iterate
     * a snapshot while rotating the live list.
     */
    private List<String> items = new ArrayList<>(); // 数据
    private float maxTextSize = 90; // 最大文字大小
    private float itemSpacing = 45; // 最小文字大小，也用于计算项目间的距离
    private float maxAlpha = 255;
    private float minAlpha = 120;
    private onSelectListener selectListener;
    private Timer timer;
    private int selectedIndex;
    private int viewHeight, viewWidth; // View宽高
    private int textColor = 0x333333;
    private Paint paint;
    private float lastTouchY; // 上一个触摸点的y坐标
    private float scrollOffset = 0; // 滚动偏移值
    private ScrollTask scrollTask;
    private boolean measured = false;

    public PickerView(Context context) {
        super(context);
        initView();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 设置是否可以触摸
     *
     * @param enabled
     */
    public static void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setOnSelectListener(onSelectListener listener) {
        selectListener = listener;
    }

    private void notifySelected() {
        if (selectListener != null)
            selectListener.onSelect(items.get(selectedIndex));
    }

    public void setData(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        selectedIndex = items.size() / 2;
        invalidate();
    }

    public void setSelected(int selected) {
        selectedIndex = selected;
    }

    /**
     * Moves the first entry to the end so the entry below the centre takes the centre: [1,2,3]
     * centred on 2 becomes [2,3,1] centred on 3. rotateDown does the reverse.
     */
    private void rotateUp() {
        String t = items.get(0);
        items.remove(0);
        items.add(t);
    }

    private void rotateDown() {
        String t = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, t);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = this.getMeasuredHeight();
        viewWidth = this.getMeasuredWidth();

        // 按照View的高度计算字体大小
        maxTextSize = viewHeight / 10.0f;
        // A 400-pixel-high view gives maxTextSize 40 and itemSpacing 20, so neighbouring entries
        // are 60 pixels apart.
        itemSpacing = maxTextSize / 2.0f;
        measured = true;
        this.invalidate();
    }

    private void initView() {
        timer = new Timer();
        items = new CopyOnWriteArrayList<String>();
        items.add("1");
        items.add("2");
        items.add("3");
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!measured)
            return;
        drawItems(canvas);
    }

    /**
     * 在画布上绘制选项
     *
     * @param canvas
     */
    private void drawItems(Canvas canvas) {
        // 绘制中间选中字体
        float scale = computeScale(viewHeight / 4.0f, scrollOffset);
        // The scale is 1 at the centre and falls to 0 a quarter of the height away. With height
        // 400 and offset 50 the scale is 0.75, so the size is 20*0.75+20 = 35 and the alpha is
        // 135*0.75+120, truncated to 221.
        float size = (maxTextSize - itemSpacing) * scale + itemSpacing;
        paint.setTextSize(size);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));

        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // top is negative and bottom positive, so subtracting their mean puts the glyphs' vertical
        // middle on y.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex), x, baseline, paint);

        // 绘制上方data
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawItem(canvas, i, -1);
        }
        // 绘制下方data
        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawItem(canvas, i, 1);
        }
    }

    /**
     * 在指定位置绘制字
     *
     * @param canvas
     * @param position 距离mCurrentSelected的差值
     * @param type     -1表示选中项上方的项，1表示选中项下方的项
     */
    private void drawItem(Canvas canvas, int position, int type) {
        // The offset is added for entries below and subtracted for entries above. With spacing 20
        // and offset 10, the first entry above is drawn 50 above the centre and the first below 70
        // below it, so both move 10 down.
        float distance = 3.0f * itemSpacing * position + scrollOffset * type;
        float scale = computeScale(viewHeight / 4.0f, distance);
        float size = (maxTextSize - itemSpacing) * scale + itemSpacing;
        paint.setTextSize(size);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));

        float y = (float) (viewHeight / 2.0 + type * distance);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex + type * position), (float) (viewWidth / 2.0), baseline, paint);
    }

    /**
     * 根据距离中心的距离计算字体的缩放大小
     *
     * @param range    除数
     * @param distance 被除数
     * @return
     */
    private float computeScale(float range, float distance) {
        float f = (float) (1.0 - Math.pow(distance / range, 2.0));
        return f < 0 ? 0 : f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchEnabled) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:// 按下
                    onActionDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:// 移动
                    onActionMove(event);
                    break;
                case MotionEvent.ACTION_UP: // up
                    onActionUp(event);
                    break;
            }
        }
        return true;
    }

    private void onActionDown(MotionEvent event) {
        // A new touch cancels a running snap-back so the finger takes over scrollOffset.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    private void onActionMove(MotionEvent event) {
        scrollOffset += (event.getY() - lastTouchY);
        // Half an item step is the threshold, and shifting by a full step after rotating keeps the
        // drawn position. With spacing 20, an offset of 31 passes 30, rotates down and becomes
        // -29.
        if (scrollOffset > itemSpacing * 3 / 2) {
            rotateDown();
            scrollOffset -= itemSpacing * 3;
        } else if (scrollOffset < -itemSpacing * 3 / 2) {
            rotateUp();
            scrollOffset += itemSpacing * 3;
        }
        lastTouchY = event.getY();
        invalidate();
    }

    private void onActionUp(MotionEvent event) {
        // There was no drag, so nothing needs to settle and no selection is reported.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new ScrollTask(handler);
        // A detached view's timer was cancelled; a reattached one gets a new timer.
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(scrollTask, 0, 10);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A cancelled Timer cannot schedule again, hence the null that onActionUp checks for.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setCurrentValue(String value) {
        // Each entry before the match rotates up, which brings the match to index 0. With no match
        // the loop turns a full cycle and leaves the order as it was.
        Iterator<String> iterator = items.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().equals(value)) {
                break;
            }
            rotateUp();
        }

        // When selectedIndex is size/2, these rotations put the match there. For [a,b,c,d,e] and
        // c: the loop gives [c,d,e,a,b], two more rotations give [e,a,b,c,d], and the odd-size
        // rotation gives [a,b,c,d,e] with c at index 2.
        for (int i = 0; i < selectedIndex; i++) {
            rotateUp();
        }
        if (items.size() % 2 != 0) { // 数据项为奇数的时候
            rotateUp();
        }
    }

    /**
     * new Handler() binds to the Looper of the thread creating the view, so offset changes and
     * invalidate run there, not on the Timer thread.
     */
    Handler handler = new Handler() { // 处理  ACTION_UP 之后的回弹
        @Override
        public void handleMessage(Message msg) {
            if (Math.abs(scrollOffset) < 6.0F) {
                scrollOffset = 0;
                // Ticks already queued after cancel find scrollTask null, so the listener is
                // notified once per settle.
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else {
                // Steps 6 pixels toward zero by the offset's sign: -20 becomes -14, then -8, then
                // -2, and the next tick snaps it to 0.
                scrollOffset -= scrollOffset / Math.abs(scrollOffset) * 6;
            }
            invalidate();
        }
    };

    public interface onSelectListener {
        void onSelect(String data);
    }

    class ScrollTask extends TimerTask {

        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

}
