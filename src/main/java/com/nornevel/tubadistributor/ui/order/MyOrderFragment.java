/*
 * Shows one order type as a list that loads a page at a time. loadOrders sends the user id, type,
 * page index and page size to the server. A success with page 0 replaces the adapter's rows, and
 * any later page is appended. Each onResume and each pull-to-refresh restart at page 0. Scrolling
 * to the bottom advances pageIndex, but only while no request is running and the last page came
 * back full. The loading and loadEnd flags are shared between the scroll listener and the request
 * callbacks. Tapping a row opens the order state route with that order's number.
 */
package com.nornevel.tubadistributor.ui.order;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prinelio.base_code.base.RouterConfig;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.adapter.OrderAdapter;
import com.nornevel.tubadistributor.bean.MyOrderBean;
import com.nornevel.tubadistributor.util.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.base.ui.LazyFragment;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.zrq.divider.Divider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 订单列表 Fragment
 */
@Route(path = "/app/MyOrderFragment", extras = RouterConfig.NEED_LOGIN)
public class MyOrderFragment extends LazyFragment {
    private RelativeLayout rootLayout;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;

    private FrameLayout netErrorLayout;
    private OrderAdapter orderAdapter;

    /**
     * Selects which order list the server returns; it is read from the "type" argument in
     * initRequest, defaulting to 0.
     */
    private int type = 0;
    protected int pageIndex = 0;
    protected int pageLimit = 10;
    // A page request is on the way; the last page answered was shorter than pageLimit.
    private boolean loading, loadEnd;

    /**
     * Holds only the most recently received page, not the whole list shown.
     */
    private List<MyOrderBean.DataBean> orders;

    @Override
    protected void initRequest() {
        type = args.getInt("type", 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, for example when returning from an order's detail page. It
        // restarts at page 0, so the list is replaced with the orders' current states.
        pageIndex = 0;
        loadOrders();
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected Object inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.layout_recycle;
    }

    @Override
    protected void initViews(View view) {
        rootLayout = view.findViewById(R.id.rl_contview);
        swipeRefresh = view.findViewById(R.id.swip);
        recyclerView = view.findViewById(R.id.recycler_view);
        netErrorLayout = view.findViewById(R.id.fra_net);
    }

    @Override
    protected void initListener() {
        // loadOrders writes into orderAdapter, so the adapter has to exist before the first
        // response arrives.
        orderAdapter = new OrderAdapter();
        recyclerView.addItemDecoration(Divider.a()
                .b(context.getResources().getColor(R.color.app_background))
                .a(CommonUtil.dp2px(1.0F)).a());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(orderAdapter);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                loadOrders();
            }
        });
        orderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the tapped order from the adapter's full data, not from orders, which
                // holds only the last page.
                MyOrderBean.DataBean order = (MyOrderBean.DataBean) adapter.getData().get(position);
                ARouter.getInstance().build("/app/StateOrderActivity")
                        .withString("sn", order.getOrder_sn())
                        .navigation();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For example, page 0 returns 10 orders, so loadEnd is false, and reaching the
                // bottom requests index 1. If that page returns 7 orders, loadEnd becomes true and
                // scroll loads stop until a refresh starts again at page 0.
                if (!loading && !loadEnd && isAtBottom(recyclerView)) {
                    pageIndex++;
                    loadOrders();
                }
            }
        });
    }

    @Override
    protected View getLoadingTarget() {
        return netErrorLayout;
    }

    private void loadOrders() {
        Map<String, String> map = new HashMap<>();
        // Every parameter is sent as a string, so the numbers are turned into text by
        // concatenation.
        map.put("userid", BaseApplication.getInstance().getUserStorage().getUid() + "");
        map.put("type", type + "");
        map.put("index", pageIndex + "");
        map.put("limit", pageLimit + "");

        HttpManager.get("http://shop.example/Api/Agent/myOrder", map, context, new HttpManager.ResultCallback<MyOrderBean>() {
            @Override
            public void onStart() {
                // Set when the request starts and cleared in onFinish, so the scroll listener does
                // not start a second load while one is running.
                loading = true;
                showLoading("");
            }

            @Override
            public void onFinish() {
                loading = false;
                hideLoading();
                // The refresh spinner is cleared in onFinish rather than in onSuccess or
                // onFailure.
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // When there is no connection, a fixed message is shown; otherwise the exception's
                // text is shown.
                if (!NetworkUtils.isNetworkConnected(context)) {
                    CommonUtil.showToast("网络未连接");
                } else {
                    CommonUtil.showToast(e.toString());
                }

                // The reload button calls loadOrders with the current pageIndex, so a failed later
                // page is retried at that same index.
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        loadOrders();
                    }
                });
            }

            @Override
            public void onSuccess(MyOrderBean myOrderBean) {
                orders = myOrderBean.getData();
                // For example, with pageLimit 10, a page of 10 keeps loadEnd false, while a page
                // of 7, or a null page, sets it true.
                loadEnd = orders == null || orders.size() < pageLimit;
                // An empty or null first page clears the list and returns before any further
                // adapter calls.
                if (pageIndex == 0) {
                    if (orders == null || orders.size() == 0) {
                        orderAdapter.setNewData(null);
                        return;
                    }

                    if (orders != null && orders.size() > 0) {
                        orderAdapter.setNewData(orders);
                    } else {
                        orderAdapter.setNewData(null);
                    }

                    if (orders == null || orders.size() < pageLimit) {
                        orderAdapter.loadMoreEnd();
                    }

                    orderAdapter.setNewData(orders);
                } else if (orders != null) {
                    orderAdapter.loadMoreComplete();
                    orderAdapter.addData(orders);
                    if (orders.size() < pageLimit) {
                        orderAdapter.loadMoreEnd();
                    }
                }
            }
        });
    }

    protected boolean isAtBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        // At the bottom when the visible extent plus the scrolled offset reaches the full range.
        // For example, 800 + 1200 >= 2000 is true. A list shorter than the screen has offset 0 and
        // extent equal to range, so it counts as at the bottom.
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange();
    }
}
