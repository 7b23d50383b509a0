// Stand-in for SmartRefreshLayout 1.x, not served for the support library here.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps its content child. There is no pull gesture: autoRefresh() and autoLoadMore() start a
 * refresh or a load more and call the listener; finishRefresh() and finishLoadMore() end them. A
 * footer set with setRefreshFooter shows at the bottom while loading.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private RefreshFooter footer;
    private final RefreshKernel kernel = new Kernel();

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter refreshFooter) {
        if (footer != null) {
            removeView(footer.getView());
        }
        footer = refreshFooter;
        View view = footer.getView();
        addView(view, view.getLayoutParams() instanceof c ? view.getLayoutParams()
                : new c(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        view.setVisibility(GONE);
        footer.onInitialized(kernel, view.getLayoutParams().height, 0);
        return this;
    }

    /** Starts a refresh now (as a pull would) and calls the refresh listener. */
    public boolean autoRefresh() {
        if (refreshing || loading) {
            return false;
        }
        refreshing = true;
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        return true;
    }

    /** Starts loading more now (as a pull up would) and calls the load-more listener. */
    public boolean autoLoadMore() {
        if (!enableLoadMore || refreshing || loading) {
            return false;
        }
        loading = true;
        if (footer != null) {
            // In this stub the footer just becomes visible; the library slides it in with an
            // animation while loading starts.
            footer.getView().setVisibility(VISIBLE);
        }
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        // The refresh ends at once in this stub; the library first animates its header back out of
        // sight before it finishes.
        refreshing = false;
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        loading = false;
        if (footer != null) {
            footer.getView().setVisibility(GONE);
        }
        return this;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loading;
    }

    private boolean isFooter(View child) {
        return footer != null && child == footer.getView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            if (!isFooter(child)) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                width = Math.max(width, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = isFooter(child)
                    ? b - t - getPaddingBottom() - lp.bottomMargin - child.getMeasuredHeight()
                    : getPaddingTop() + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof c;
    }

    @Override
    protected c generateDefaultLayoutParams() {
        return new c(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public c generateLayoutParams(AttributeSet attrs) {
        return new c(getContext(), attrs);
    }

    @Override
    protected c generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new c((MarginLayoutParams) p) : new c(p);
    }

    /** The layout's LayoutParams; a is the background colour the part asks to be drawn behind it. */
    public static class c extends MarginLayoutParams {
        public int a = 0;

        public c(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public c(int width, int height) {
            super(width, height);
        }

        public c(ViewGroup.LayoutParams source) {
            super(source);
        }

        public c(MarginLayoutParams source) {
            super(source);
        }
    }

    /** Takes the footer's requests; with no header and no drag, header requests have no effect. */
    private class Kernel implements RefreshKernel {
        @Override
        public RefreshKernel requestDrawBackgroundForHeader(int backgroundColor) {
            return this;
        }

        @Override
        public RefreshKernel requestDrawBackgroundForFooter(int backgroundColor) {
            if (footer != null && backgroundColor != 0) {
                footer.getView().setBackgroundColor(backgroundColor);
            }
            return this;
        }

        @Override
        public RefreshKernel requestRemeasureHeightForHeader() {
            return this;
        }

        @Override
        public RefreshKernel requestRemeasureHeightForFooter() {
            requestLayout();
            return this;
        }

        @Override
        public RefreshKernel requestNeedTouchEventWhenRefreshing(boolean request) {
            return this;
        }

        @Override
        public RefreshKernel requestNeedTouchEventWhenLoading(boolean request) {
            return this;
        }
    }
}
