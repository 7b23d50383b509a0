// Stand-in for SmartRefreshLayout 1.x, not served for the support library here.
package com.scwang.smartrefresh.layout.api;

/** The part shown below the content while loading more. */
public interface RefreshFooter extends RefreshInternal {
    /** Returns whether the footer shows a "no more data" state itself. */
    boolean setNoMoreData(boolean noMoreData);
}
