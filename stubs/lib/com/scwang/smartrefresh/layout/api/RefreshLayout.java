// Stand-in for SmartRefreshLayout 1.x, not served for the support library here.
package com.scwang.smartrefresh.layout.api;

/** What the refresh and load-more listeners get back to end their work. */
public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
