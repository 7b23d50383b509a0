// Stand-in for zrq Divider (com.zrq.divider), not served for the support library here.
// Named as the app calls it: Divider.a() -> builder, b(color), a(height), c(width), a() -> build.
package com.zrq.divider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a line of the given height under each row (vertical lists, grids) and a line of the given
 * width right of each item (horizontal lists, grids); none after the last item.
 */
public class Divider extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height;
    private final int width;

    private Divider(Builder builder) {
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
        height = builder.height;
        width = builder.width;
    }

    public static Builder a() {
        return new Builder();
    }

    private boolean drawsBelow(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof GridLayoutManager || !(lm instanceof LinearLayoutManager)
                || ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.VERTICAL;
    }

    private boolean drawsRight(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof GridLayoutManager || (lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.HORIZONTAL);
    }

    private boolean isLast(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        return adapter == null || position == RecyclerView.NO_POSITION || position == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.set(0, 0, drawsRight(parent) ? width : 0, drawsBelow(parent) ? height : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        boolean below = drawsBelow(parent) && height > 0;
        boolean right = drawsRight(parent) && width > 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (below) {
                int top = child.getBottom() + lp.bottomMargin;
                c.drawRect(child.getLeft() - lp.leftMargin, top, child.getRight() + lp.rightMargin + (right ? width : 0),
                        top + height, paint);
            }
            if (right) {
                int left = child.getRight() + lp.rightMargin;
                c.drawRect(left, child.getTop() - lp.topMargin, left + width, child.getBottom() + lp.bottomMargin, paint);
            }
        }
    }

    public static class Builder {
        private int color;
        private int height;
        private int width;

        /** The line colour. */
        public Builder b(int color) {
            this.color = color;
            return this;
        }

        /** The height in px of the line under a row. */
        public Builder a(int height) {
            this.height = height;
            return this;
        }

        /** The width in px of the line right of an item. */
        public Builder c(int width) {
            this.width = width;
            return this;
        }

        /** Builds the decoration. */
        public Divider a() {
            return new Divider(this);
        }
    }
}
