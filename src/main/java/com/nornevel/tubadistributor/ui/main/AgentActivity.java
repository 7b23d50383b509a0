/*
 * Shows the logged-in user's records from the Agent myApply endpoint in a pull-to-refresh list,
 * loaded page by page. The BaseActivity hooks bind the views, attach an AgentAdapter with a
 * divider to the RecyclerView, wire pull-to-refresh and start the first load. loadAgentList sends
 * userid, index and limit. Its callback drives the loading, error and refresh states on netFrame
 * and the swipe layout, then fills the adapter. pageIndex and pageSize are the state shared
 * between the refresh listener and that callback.
 */
package com.nornevel.tubadistributor.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prinelio.base_code.base.RouterConfig;
import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.adapter.AgentAdapter;
import com.nornevel.tubadistributor.bean.MyApplyBean;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.zrq.divider.Divider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

@Route(path = "/app/AgentActivity", extras = RouterConfig.NEED_LOGIN)
public class AgentActivity extends BaseActivity {
    private RelativeLayout backLayout;
    private RelativeLayout contentLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private FrameLayout netFrame;

    private AgentAdapter adapter;

    /**
     * Holds only the most recent page from the server; each successful response overwrites it.
     */
    private List<MyApplyBean.DataBean> dataList;

    /**
     * Zero-based page number sent as "index". Pull-to-refresh sets it back to 0, and only the
     * later-page branch of onSuccess advances it.
     */
    protected int pageIndex = 0;
    /**
     * Sent as "limit" and also used as the short-page test: a page with fewer rows, say 6 when
     * this is 10, ends load-more.
     */
    protected int pageSize = 10;

    @Override
    protected Object getLayoutId() {
        return R.layout.layout_recycle;
    }

    @Override
    protected void initListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting first makes the response take the first-page branch, which replaces
                // the list instead of appending to it.
                pageIndex = 0;
                loadAgentList();
            }
        });
    }

    @Override
    public void initView() {
        backLayout = findViewById(R.id.rl_back);
        contentLayout = findViewById(R.id.rl_contview);
        swipeRefreshLayout = findViewById(R.id.swip);
        recyclerView = findViewById(R.id.recycler_view);
        netFrame = findViewById(R.id.fra_net);
    }

    @Override
    protected View getLoadingTargetView() {
        return netFrame;
    }

    @Override
    protected void initWidget() {
        adapter = new AgentAdapter();
        recyclerView.addItemDecoration(Divider.a().b(ContextCompat.getColor(context, R.color.app_background)).a(CommonUtil.dip2px(1.0F)).c(0).a());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        loadAgentList();
    }

    private void loadAgentList() {
        Map<String, String> params = new HashMap<>();
        // Concatenating with "" turns the uid into the String the parameter map requires.
        params.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        params.put("index", "" + pageIndex);
        params.put("limit", "" + pageSize);
        HttpManager.get("http://tv.shop.example/Api/Agent/myApply", params, context, new HttpManager.ResultCallback<MyApplyBean>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                // Stops the swipe spinner as well as hiding the loading view, so a pull-to-refresh
                // gesture does not leave the indicator spinning.
                hideLoading();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                CommonUtil.showToast(e.toString());
                // The retry action calls loadAgentList again with pageIndex unchanged, so it
                // repeats the same page.
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        loadAgentList();
                    }
                });
            }

            @Override
            public void onSuccess(MyApplyBean bean) {
                dataList = bean.getData();

                if (pageIndex == 0) {
                    // A null or empty first page returns here, leaving the adapter and its
                    // load-more state as they were.
                    if (dataList == null || dataList.size() == 0) {
                        return;
                    }
                    if (dataList != null && dataList.size() > 0) {
                        adapter.setNewData(dataList);
                    } else {
                        adapter.setNewData(null);
                    }

                    // Fewer rows than pageSize means no further page exists; for example, 4 rows
                    // against a limit of 10 ends load-more.
                    if (dataList == null || dataList.size() < pageSize) {
                        adapter.loadMoreEnd();
                    }
                    adapter.setNewData(dataList);
                } else {
                    // Later pages finish the pending load-more, append the rows, end load-more
                    // when the page is short, then move pageIndex to the next page.
                    adapter.loadMoreComplete();
                    adapter.addData(dataList);
                    if (dataList.size() < pageSize) {
                        adapter.loadMoreEnd();
                    }
                    pageIndex++;
                }
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "品牌代理申请";
    }

    protected int getMenuResId() {
        return 0;
    }
}
