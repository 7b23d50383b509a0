/*
 * Serves as a RefreshFooter that hands its work to a. When a is a RefreshInternal, it is
 * initialized with a dynamic proxy of RefreshKernel instead of the real kernel. invoke then turns
 * the proxy's header requests into the matching footer requests on the real kernel and forwards
 * every other call unchanged. Otherwise only a footer background request is made from the layout
 * params.
 */
package com.scwang.smartrefresh.layout.b;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class b extends d implements RefreshFooter, InvocationHandler {
    /**
     * Real kernel; it stays null until onInitialized has made the three recording calls, which is
     * how invoke tells recording from forwarding.
     */
    private RefreshKernel b;
    /**
     * c, d and e hold, in call order, the first three RefreshKernel-returning kernel methods
     * called while b is null; in onInitialized these are the header background, header remeasure
     * and touch-while-refreshing requests.
     */
    private Method c;
    private Method d;
    private Method e;

    public b(View wrapperView) {
        super(wrapperView);
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {
        if (a instanceof RefreshInternal) {
            // the proxy records the header request methods so they can be redirected to the footer ones
            RefreshKernel refreshKernel = (RefreshKernel) Proxy.newProxyInstance(
                    RefreshKernel.class.getClassLoader(), new Class[]{RefreshKernel.class}, this);
            // These three calls must come before b is assigned: with b null, invoke records them
            // into c, d and e, whereas with b set first they would be forwarded to the kernel as
            // plain header requests.
            refreshKernel.requestDrawBackgroundForHeader(0);
            refreshKernel.requestRemeasureHeightForHeader();
            refreshKernel.requestNeedTouchEventWhenRefreshing(false);
            this.b = kernel;
            ((RefreshInternal) a).onInitialized(refreshKernel, height, extendHeight);
        } else {
            ViewGroup.LayoutParams lp = a.getLayoutParams();
            if (lp instanceof SmartRefreshLayout.c) {
                // A background value is requested only when the layout params are a
                // SmartRefreshLayout.c; any other params type skips the request.
                kernel.requestDrawBackgroundForFooter(((SmartRefreshLayout.c) lp).a);
            }
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        if (a instanceof RefreshFooter) {
            return ((RefreshFooter)a).setNoMoreData(noMoreData);
        }
        // False when a is no footer.
        return false;
    }

    //<editor-fold desc="InvocationHandler">
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result = null;
        if (b != null) {
            // Example: once initialized, a call of requestDrawBackgroundForHeader(color) from a
            // matches c and becomes requestDrawBackgroundForFooter(color) on b; an unmatched
            // method is invoked on b with the same arguments.
            if (method.equals(c)) {
                b.requestDrawBackgroundForFooter((Integer) args[0]);
            } else if (method.equals(d)) {
                b.requestRemeasureHeightForFooter();
            } else if (method.equals(e)) {
                b.requestNeedTouchEventWhenLoading((Boolean)args[0]);
            } else {
                result = method.invoke(b, args);
            }
        }
        // Methods returning RefreshKernel get the proxy back instead of b's result, so chained
        // calls from a keep passing through this handler.
        if (method.getReturnType().equals(RefreshKernel.class)) {
            // before initialization, remember the header methods in call order
            if (b == null && RefreshKernel.class.equals(method.getDeclaringClass())) {
                if (c == null) {
                    c = method;
                } else if (d == null) {
                    d = method;
                } else if (e == null) {
                    e = method;
                }
            }
            return proxy;
        }
        return result;
    }
    //</editor-fold>
}
