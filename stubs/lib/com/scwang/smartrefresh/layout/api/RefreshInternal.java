// Stand-in for SmartRefreshLayout 1.x, not served for the support library here.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;
import android.view.View;

/** A header or footer part of a SmartRefreshLayout. */
public interface RefreshInternal {
    @NonNull
    View getView();

    /** Called once the part is in the layout; the kernel takes the part's requests. */
    void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight);
}
