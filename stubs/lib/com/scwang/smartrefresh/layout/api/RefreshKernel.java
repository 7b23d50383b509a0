// Stand-in for SmartRefreshLayout 1.x, not served for the support library here.
package com.scwang.smartrefresh.layout.api;

/** Requests a header or footer makes to its layout. Each returns the kernel for chaining. */
public interface RefreshKernel {
    RefreshKernel requestDrawBackgroundForHeader(int backgroundColor);

    RefreshKernel requestDrawBackgroundForFooter(int backgroundColor);

    RefreshKernel requestRemeasureHeightForHeader();

    RefreshKernel requestRemeasureHeightForFooter();

    RefreshKernel requestNeedTouchEventWhenRefreshing(boolean request);

    RefreshKernel requestNeedTouchEventWhenLoading(boolean request);
}
