/*
 * Shows the logged-in user's messages from the User getMessage endpoint in a pull-to-refresh list,
 * loaded page by page. The BaseActivity hooks bind the views, attach a MessageAdapter to the
 * RecyclerView, wire pull-to-refresh and start the first load. loadMessages sends userid, index
 * and limit. Its callback manages the loading, error and empty states and the refresh spinner,
 * then reads the rows from getData().getMsg(). pageIndex and pageSize are shared between the
 * refresh listener and that callback.
 */
package com.nornevel.tubadistributor.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prinelio.base_code.base.RouterConfig;
import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.adapter.MessageAdapter;
import com.nornevel.tubadistributor.bean.MessageBean;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.widget.LoadingHelperView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

@Route(path = "/app/MessageActivity", extras = RouterConfig.NEED_LOGIN)
public class MessageActivity extends BaseActivity {

    private RelativeLayout backLayout;
    private RelativeLayout contentLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private FrameLayout netFrame;

    private MessageAdapter adapter;

    /**
     * Data part of the latest response; its rows are in the getMsg() list.
     */
    private MessageBean.DataBean messageData;

    /**
     * Zero-based page number sent as "index". It starts at 0 and pull-to-refresh resets it. Each
     * non-empty first page and each later page advances it by one, so after the first page the
     * next request asks for index 1.
     */
    protected int pageIndex = 0;
    /**
     * Sent as "limit" and used as the short-page test that ends load-more.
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
                // Back to page 0 so the reply replaces the list instead of appending to it.
                pageIndex = 0;
                loadMessages();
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
        adapter = new MessageAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        loadMessages();
    }

    private void loadMessages() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        params.put("index", "" + pageIndex);
        params.put("limit", "" + pageSize);
        HttpManager.get("http://tv.shop.example/Api/User/getMessage", params, context, new HttpManager.ResultCallback<MessageBean>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                hideLoading();
                // Stops the pull-to-refresh spinner along with the loading view.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                CommonUtil.showToast(e.toString());
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        // Retries with pageIndex unchanged, so the same page is requested again.
                        loadMessages();
                    }
                });
            }

            @Override
            public void onSuccess(MessageBean bean) {
                messageData = bean.getData();
                if (pageIndex == 0) {
                    // A null or empty first page shows the empty state and keeps pageIndex at 0.
                    if (messageData.getMsg() == null || messageData.getMsg().size() == 0) {
                        showEmpty("");
                        return;
                    }
                    if (messageData.getMsg() != null && messageData.getMsg().size() > 0) {
                        adapter.setNewData(messageData.getMsg());
                    } else {
                        adapter.setNewData(null);
                    }

                    // A first page shorter than pageSize, for example 4 rows of 10, ends load-more
                    // at once.
                    if (messageData.getMsg() == null || messageData.getMsg().size() < pageSize) {
                        adapter.loadMoreEnd();
                    }
                    adapter.setNewData(messageData.getMsg());
                    pageIndex++;
                } else {
                    // Later pages finish the pending load-more, append their rows, end load-more
                    // when the page is short, and advance pageIndex.
                    adapter.loadMoreComplete();
                    adapter.addData(messageData.getMsg());
                    if (messageData.getMsg().size() < pageSize) {
                        adapter.loadMoreEnd();
                    }
                    pageIndex++;
                }
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "通知消息";
    }

    protected int getMenuResId() {
        return 0;
    }
}
