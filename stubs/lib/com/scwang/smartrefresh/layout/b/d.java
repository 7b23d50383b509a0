// Stand-in for SmartRefreshLayout 1.x, not served for the support library here.
// Named as the app's own footer wrapper (com.scwang.smartrefresh.layout.b.b) extends it.
package com.scwang.smartrefresh.layout.b;

import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;

/** Wraps any view as a refresh part; a wrapped RefreshInternal gets the calls passed on. */
public class d implements RefreshInternal {
    protected View a;

    public d(View wrapperView) {
        a = wrapperView;
    }

    @NonNull
    @Override
    public View getView() {
        return a;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {
        if (a instanceof RefreshInternal) {
            ((RefreshInternal) a).onInitialized(kernel, height, extendHeight);
        }
    }
}
