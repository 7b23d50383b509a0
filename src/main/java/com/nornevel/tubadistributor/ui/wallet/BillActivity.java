/*
 * Shows a paged list of the user's account records that can be filtered by category (all, income,
 * expense) and by period (all, today, this week, this month). initWidget adds a filter header
 * above the list. Each popup choice sets type or time, resets page to 0 and calls loadBills, which
 * sends both filters along with index and limit. Pull-to-refresh also restarts at page 0, while
 * scrolling to the bottom advances page and appends the next batch. The loading and loadEnd flags,
 * written in the loadBills callbacks, stop the scroll listener from asking for another page.
 */
package com.nornevel.tubadistributor.ui.wallet;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prinelio.base_code.base.RouterConfig;
import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.adapter.BillAdapter;
import com.nornevel.tubadistributor.bean.AmountBean;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.zrq.divider.Divider;
import com.zyyoona7.popup.EasyPopup;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

@Route(extras = RouterConfig.NEED_LOGIN, path = "/app/BillActivity")

public class BillActivity extends BaseActivity {

    private LinearLayout categoryLayout;
    private LinearLayout timeLayout;
    private RelativeLayout backLayout;
    private RelativeLayout contentLayout;
    private FrameLayout netLayout;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BillAdapter billAdapter;
    private TextView timeText;
    private TextView categoryText;
    private ImageView categoryArrow;
    private ImageView timeArrow;
    private EasyPopup timePopup;
    private EasyPopup categoryPopup;

    /**
     * Category filter sent as the type parameter: empty for all, "2" for income and "1" for
     * expense, as set in showCategoryPopup.
     */
    private String type = "";
    /**
     * Period filter sent as the t parameter: empty for all, "1" for today, "2" for this week and
     * "3" for this month, as set in showTimePopup.
     */
    private String time = "";

    /**
     * Zero-based. A value of 0 makes onSuccess replace the list instead of appending to it.
     */
    protected int page = 0; //分页当前页
    protected int pageSize = 10; //分页每页的显示的数量
    /**
     * loadEnd is recomputed on every response, so a new filter or a refresh that returns a full
     * page clears it again. For example, 7 rows against a pageSize of 10 sets it to true.
     */
    private boolean loading, loadEnd; //请求进行中；最后一页已加载

    /**
     * Holds the data from the latest response and is overwritten on every success.
     */
    private AmountBean.DataBean data;


    @Override
    protected Object getLayoutId() {
        return R.layout.layout_recycle;
    }

    @Override
    protected void initListener() {
        // categoryLayout and timeLayout come from the header inflated in initWidget, so that
        // method has to run before this one.
        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCategoryPopup();
            }
        });

        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePopup();
            }
        });

    }

    /**
     * A new popup is built on every tap and its four rows are wired. Each row updates the header
     * label and time, resets page to 0 and reloads. Resetting page before loadBills makes the
     * result replace the list rather than extend it.
     */
    private void showTimePopup() {
        timePopup = new EasyPopup(BillActivity.this)
                .a(R.layout.dialog_sj, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .a(0)
                .a(true)
                .b(true)
                .a(0.4f)
                .b(Color.GRAY)
                .a(recyclerView)
                .b();
        timePopup.a(timeLayout, 0, 0);
        LinearLayout allLayout = timePopup.c(R.id.ll_all);
        LinearLayout todayLayout = timePopup.c(R.id.ll_ygy);
        LinearLayout weekLayout = timePopup.c(R.id.ll_bn);
        LinearLayout monthLayout = timePopup.c(R.id.ll_by);
        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeText.setText("时间");
                time = "";
                timePopup.h();
                page = 0;
                loadBills();
            }
        });
        todayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeText.setText("今天");
                time = "1";
                timePopup.h();
                page = 0;
                loadBills();
            }
        });
        weekLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeText.setText("本周");
                time = "2";
                timePopup.h();
                page = 0;
                loadBills();
            }
        });
        monthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeText.setText("本月");
                time = "3";
                timePopup.h();
                page = 0;
                loadBills();
            }
        });
        if (timePopup.g()) {
            timeArrow.setImageResource(R.mipmap.xiala);
        }
        // On dismiss the arrow icon is switched and the field is cleared, so the next tap works on
        // a freshly built popup.
        timePopup.a(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                timeArrow.setImageResource(R.mipmap.shangla);
                timePopup = null;
            }
        });
    }

    /**
     * Follows the same pattern as showTimePopup with three rows. Note that income writes "2" and
     * expense writes "1" into type.
     */
    private void showCategoryPopup() {
        categoryPopup = new EasyPopup(BillActivity.this)
                .a(R.layout.dialog_fl, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .a(0)
                .a(true)
                .b(true)
                .a(0.4f)
                .b(Color.GRAY)
                .a(recyclerView)
                .b();
        categoryPopup.a(categoryLayout, 0, 0);
        LinearLayout allLayout = categoryPopup.c(R.id.ll_all);
        LinearLayout slLayout = categoryPopup.c(R.id.ll_sl);
        LinearLayout zcLayout = categoryPopup.c(R.id.ll_zc);
        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryText.setText("分类");
                type = "";
                categoryPopup.h();
                page = 0;
                loadBills();
            }
        });
        slLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryText.setText("收入");
                type = "2";
                categoryPopup.h();
                page = 0;
                loadBills();
            }
        });
        zcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryText.setText("支出");
                type = "1";
                categoryPopup.h();
                page = 0;
                loadBills();
            }
        });
        if (categoryPopup.g()) {
            categoryArrow.setImageResource(R.mipmap.xiala);
        }
        categoryPopup.a(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                categoryArrow.setImageResource(R.mipmap.shangla);
                categoryPopup = null;
            }
        });
    }

    @Override
    public void initView() {
        backLayout = findViewById(R.id.rl_back);
        contentLayout = findViewById(R.id.rl_contview);
        refreshLayout = findViewById(R.id.swip);
        recyclerView = findViewById(R.id.recycler_view);
        // netLayout is what getLoadingTargetView hands to the base class.
        netLayout = findViewById(R.id.fra_net);
    }


    @Override
    protected View getLoadingTargetView() {
        return netLayout;
    }


    @Override
    protected void initWidget() {
        // The header is inflated without a parent and then added to contentLayout, so its filter
        // widgets exist only after this call.
        View layout = LayoutInflater.from(context).inflate(R.layout.head_zd, null);
        categoryLayout = layout.findViewById(R.id.ll_fl);
        categoryText = layout.findViewById(R.id.tv_fl);
        categoryArrow = layout.findViewById(R.id.iv_fl);
        timeLayout = layout.findViewById(R.id.ll_sj);
        timeText = layout.findViewById(R.id.tv_sj);
        timeArrow = layout.findViewById(R.id.iv_sj);
        billAdapter = new BillAdapter();
        contentLayout.addView(layout);


        recyclerView.addItemDecoration(Divider.a()
                .b(ContextCompat.getColor(context, R.color.app_background))
                .a(CommonUtil.dp2px(1.0F))
                .c(0).a());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(billAdapter);

        // A refresh resets page so the response replaces the list. The spinner is stopped in
        // onFinish of loadBills.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                loadBills();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // onScrolled fires many times during one gesture. Once onStart has set loading,
                // repeated bottom hits are ignored until onFinish, and loadEnd stops paging after
                // a short page. For example, if page 0 returned 10 rows and the user reaches the
                // bottom, page becomes 1 and the next 10 are requested.
                if (!loading && !loadEnd && isScrolledToBottom(view)) {
                    page++;
                    loadBills();
                }
            }
        });
    }

    /**
     * For example, extent 800 plus offset 1200 reaches range 2000, so this returns true. A list
     * that fits on screen has extent equal to range at offset 0, so it also counts as scrolled to
     * the bottom.
     */
    protected boolean isScrolledToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;

        //可见高度 + 已滚动距离 >= 内容总高度 时视为滑到底部
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange();
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {
        // The first load uses page 0 and empty type and time strings.
        loadBills();
    }

    private void loadBills() {
        // Every value is sent as a string, and type and t are included even when they are empty.
        Map<String, String> params = new HashMap<>();
        params.put("userid", BaseApplication.getInstance().getUserStorage().getUid() + "");
        params.put("type", type);
        params.put("t", time);
        params.put("index", page + "");
        params.put("limit", pageSize + "");
        HttpManager.get("https://tv.app.example/Api/User/Amount", params, context, new HttpManager.ResultCallback<AmountBean>() {
            @Override
            public void onStart() {
                // Blocks scroll-triggered paging until onFinish clears the flag.
                loading = true;
                showLoading("");
            }

            @Override
            public void onFinish() {
                loading = false;
                hideLoading();
                // Stopping the refresh indicator here ties the end of a pull-to-refresh to the end
                // of its request.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                CommonUtil.showToast(e.toString());
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {

                    }
                });
            }

            @Override
            public void onSuccess(AmountBean item) {
                data = item.getData();
                // loadEnd is set before the branch so it applies to first and later pages alike,
                // and a null data also counts as the end.
                loadEnd = data == null || data.getPayRecord().size() < pageSize;
                // On the first page, an empty or missing result clears the adapter and shows the
                // empty state before returning, so the code below always has at least one record.
                if (page == 0) {
                    if (data == null || data.getPayRecord().size() == 0) {
                        billAdapter.setNewData(null);
                        showEmpty("");
                        return;
                    }
                    if (data != null && data.getPayRecord().size() > 0) {
                        billAdapter.setNewData(data.getPayRecord());
                    } else {
                        billAdapter.setNewData(null);
                    }
                    // A short first page, for example 4 rows with pageSize 10, tells the adapter
                    // no further pages follow.
                    if (data == null || data.getPayRecord().size() < pageSize) {
                        billAdapter.loadMoreEnd();
                    }
                    billAdapter.setNewData(data.getPayRecord());
                } else if (data != null) {
                    billAdapter.loadMoreComplete();
                    billAdapter.addData(data.getPayRecord());
                    // A short later page ends loading in the adapter, matching the loadEnd flag
                    // set above.
                    if (data.getPayRecord().size() < pageSize) {
                        billAdapter.loadMoreEnd();
                    }
                }
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "账单";
    }
}
