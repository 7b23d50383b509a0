/*
 * Shows a paged list of agency products that can be filtered, picked from or submitted, depending
 * on the "type" and "djdl" extras read in initParams. The framework calls initParams, initView,
 * initListener and initWidget. initView must run before initListener, because the header views it
 * looks up get the filter click listeners. loadProducts builds each request from the shared filter
 * fields (categoryId, brandId, modelId, payType) and the page fields. Its callback either replaces
 * or appends adapter data, and the loading flag stops the scroll listener from asking for a page
 * while one is on the way. Checked rows gather in selectedProducts until the confirm button posts
 * them through submitProducts.
 */
package com.nornevel.tubadistributor.ui.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.adapter.BTypeAdapter;
import com.nornevel.tubadistributor.adapter.BrandAdapter;
import com.nornevel.tubadistributor.adapter.NjlbAdapter;
import com.nornevel.tubadistributor.adapter.ProductAdapter;
import com.nornevel.tubadistributor.bean.AddProBean;
import com.nornevel.tubadistributor.bean.Autonym;
import com.nornevel.tubadistributor.bean.BrandBean;
import com.nornevel.tubadistributor.bean.CategoryBean;
import com.nornevel.tubadistributor.bean.SelectBean;
import com.nornevel.tubadistributor.bean.SelectProductBean;
import com.nornevel.tubadistributor.util.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.zrq.divider.Divider;
import com.zyyoona7.popup.EasyPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

/**
 * 独家代理
 */
@Route(path = "/app/AgencyProductActivity")
public class AgencyProductActivity extends BaseActivity {

    private RelativeLayout          rootLayout;
    private SwipeRefreshLayout      swipeRefresh;
    private RecyclerView            recyclerView;
    private FrameLayout             netFrame;
    private View                    headView;
    private ProductAdapter          productAdapter;
    private LinearLayout            njlbLayout;
    private LinearLayout            ppxhLayout;
    private LinearLayout            fkfsLayout;
    private ImageView               njlbArrow;
    private ImageView               ppxhArrow;
    private ImageView               fkfsArrow;
    private TextView                njlbText;
    private TextView                ppxhText;
    private TextView                fkfsText;
    /**
     * Each popup field holds a new EasyPopup from its show method and is set back to null by its
     * dismiss listener. A field can be null between openings.
     */
    private EasyPopup njlbPopup;
    private EasyPopup               fkfsPopup;
    private EasyPopup ppxhPopup;
    /**
     * Holds only the last page the server returned, not the whole list; the adapter's data holds
     * every loaded page.
     */
    private List<SelectProductBean.DataBean> productList;
    /**
     * Parallel arrays filled on confirm: index i of each array belongs to the same entry of
     * selectedProducts.
     */
    private String[]                selectedIds;
    private String[]                selectedRebates;
    private String[]                selectedBrokers;
    private String[]                selectedFreights;

    /**
     * Mode from the "type" extra. A value of 1 or 2 means a product is picked and sent back. Any
     * other value shows the filter header and the confirm button.
     */
    private int type;
    /**
     * Index from the "pos" extra; it is passed back unchanged in the SelectBean only when type is
     * 2.
     */
    private int pos;
    private int level;       //代理等级的返回值
    /**
     * Set from the auth response in loadAuthStatus.
     */
    private String isAuth;
    /**
     * Filter values shared by the popups and loadProducts; a null or empty value is left out of
     * the request.
     */
    String categoryId;
    String brandId;
    String modelId;
    String payType;
    /**
     * Zero-based page number sent as "index". Every filter change, refresh and resume sets it back
     * to 0, and scrolling to the bottom raises it by one.
     */
    protected int pageIndex = 0;
    protected int pageSize  = 10;
    /**
     * True from a product request's onStart to its onFinish, so a burst of scroll events at the
     * bottom asks for only one page.
     */
    private   boolean loading;// a page request is on the way
    private   SparseArray<String>   sparseNames = new SparseArray<>();
    /**
     * Filled and emptied by the adapter's OnCheckData callbacks; read only when the confirm button
     * is pressed.
     */
    private   ArrayList<AddProBean> selectedProducts = new ArrayList<>();
    NjlbAdapter njlbAdapter = new NjlbAdapter();    //农机类别
    BTypeAdapter btypeAdapter = new BTypeAdapter();//型号
    /**
     * The brand adapter gets the model adapter, and both instances live as long as the activity.
     * Each brand popup reuses them together with the click listeners set in initListener.
     */
    BrandAdapter brandAdapter = new BrandAdapter(btypeAdapter);    //品牌

    @Override
    protected Object getLayoutId() {
        return R.layout.layout_recycle;
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initParams() {
        super.initParams();
        // Reads the mode, the return position and the level that picks the adapter mode in
        // initWidget.
        type = extras.getInt("type");
        pos = extras.getInt("pos");
        level = extras.getInt("djdl");
    }

    @Override
    protected void initListener() {
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies each selected entry's four values into the arrays at the same index. For
                // two entries with ids 5 and 7, selectedIds becomes [5, 7] and selectedRebates
                // holds their two rebates in that order.
                if (selectedProducts.size() > 0) {
                    selectedIds = new String[selectedProducts.size()];
                    selectedRebates = new String[selectedProducts.size()];
                    selectedBrokers = new String[selectedProducts.size()];
                    selectedFreights = new String[selectedProducts.size()];
                    for (int i = 0; i < selectedProducts.size(); i++) {
                        selectedIds[i] = selectedProducts.get(i).getId();
                        selectedRebates[i] = selectedProducts.get(i).getRebate();
                        selectedBrokers[i] = selectedProducts.get(i).getBroker();
                        selectedFreights[i] = selectedProducts.get(i).getFreight();
                    }
                    submitProducts(selectedIds, selectedRebates, selectedBrokers, selectedFreights);
                } else {
                    // With nothing checked, a toast is shown and no request is made, so
                    // submitProducts never gets empty arrays.
                    CommonUtil.showToast("请选择产品!");
                }
            }
        });
        njlbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategoryPopup();
            }
        });
        ppxhLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBrandPopup();
            }
        });

        fkfsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPaymentPopup();
            }
        });
        njlbAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the category adapter's data, which loadCategories fills.
                CategoryBean.DataBean dataBean = (CategoryBean.DataBean) adapter.getData().get(position);
                categoryId = dataBean.getId();
                // The 全部 topic clears every filter field, including the categoryId set just above,
                // and resets all three header labels. The next request then carries no ctag,
                // brandid, modelid or paytype.
                if(dataBean.getTopic().equals("全部")){
                    njlbText.setText("农机类别");
                    ppxhText.setText("品牌型号");
                    fkfsText.setText("付款方式");
                    brandId = null;
                    modelId = null;
                    payType = null;
                    categoryId = null;
                }else{
                    njlbText.setText(dataBean.getTopic());

                }
                njlbPopup.h();
                // A new filter restarts paging from the first page, so that page's response
                // replaces the list instead of adding to it.
                pageIndex = 0;
                loadProducts();
            }
        });
        btypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BrandBean.DataBean.ModelBean modelBean = (BrandBean.DataBean.ModelBean) adapter.getData().get(position);
                // Only a model choice reloads products. brandId comes from the last brand tapped,
                // or from the first brand that loadBrands picks.
                modelId = modelBean.getId();
                ppxhText.setText(modelBean.getBname());
                ppxhPopup.h();
                pageIndex = 0;
                loadProducts();
            }
        });
        brandAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BrandBean.DataBean dataBean = (BrandBean.DataBean) adapter.getData().get(position);
                // A brand tap only records brandId and fills the model list on the right; the
                // product list is not reloaded until a model is chosen.
                brandId = dataBean.getId();
                if (dataBean.getModel().size() != 0) {
                    btypeAdapter.setNewData(dataBean.getModel());
                } else {
                    // When a brand has no models, an image with 25 px padding on every side is set
                    // as the model list's empty view and the old models are cleared.
                    ImageView iv = new ImageView(context);
                    iv.setImageResource(R.mipmap.ko);
                    iv.setPadding(25 , 25 , 25 , 25);

                    btypeAdapter.setEmptyView(iv);
                    btypeAdapter.setNewData(null);
                }
            }
        });
    }

    @Override
    public void initView() {
        rootLayout = findViewById(R.id.rl_contview);
        swipeRefresh = findViewById(R.id.swip);
        recyclerView = findViewById(R.id.recycler_view);
        netFrame = findViewById(R.id.fra_net);
        // The header is inflated and its views are looked up in every mode, so the listeners set
        // in initListener always have targets, even when the header is never added to the layout.
        headView = LayoutInflater.from(context).inflate(R.layout.head_select, null);

        njlbLayout = headView.findViewById(R.id.ll_njlb);
        ppxhLayout = headView.findViewById(R.id.ll_ppxh);
        fkfsLayout = headView.findViewById(R.id.ll_fkfs);
        njlbArrow = headView.findViewById(R.id.iv_njlb);
        ppxhArrow = headView.findViewById(R.id.iv_ppxh);
        fkfsArrow = headView.findViewById(R.id.iv_fkfs);
        njlbText = headView.findViewById(R.id.tv_njlb);
        ppxhText = headView.findViewById(R.id.tv_ppxh);
        fkfsText = headView.findViewById(R.id.tv_fkfs);
    }

    @Override
    protected View getLoadingTargetView() {
        return netFrame;
    }

    @Override
    protected void initWidget() {
        rightTextView.setText("确定");
        rightTextView.setTextColor(Color.BLACK);
        rightTextView.setVisibility(View.VISIBLE);
        // Both pick modes use adapter mode 0, add no filter header and hide the confirm button
        // that was just made visible.
        if (type == 1 || type == 2) {// 选择产品并回传，不显示筛选头部和确定按钮
            productAdapter = new ProductAdapter(0, this, getSupportFragmentManager(),"1");
            rightTextView.setVisibility(View.GONE);
        } else {
            // Both branches add the filter header. Level 1 uses adapter mode 2 and every other
            // level uses mode 1.
            if (level == 1) {
                rootLayout.addView(headView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                productAdapter = new ProductAdapter(2, this, getSupportFragmentManager(),"1");

            } else {
                rootLayout.addView(headView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                productAdapter = new ProductAdapter(1, this, getSupportFragmentManager(),"1");
            }
        }
        productAdapter.setActivity(this);
        recyclerView.addItemDecoration(Divider.a().b(ContextCompat.getColor(context, R.color.app_background)).a(CommonUtil.dp2px(1.0F)).c(0).a());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        recyclerView.setAdapter(productAdapter);
        productAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        productAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<SelectProductBean.DataBean> productList = adapter.getData(); // the rows of every page loaded, as position counts them
                // Type 1 sends back only the product's id and name. Type 2 also sends pos, picture
                // and video. Both post the SelectBean on the default EventBus and close this
                // screen.
                if (type == 1) {
                    SelectBean selectBean = new SelectBean();
                    selectBean.setGid(productList.get(position).getId());
                    selectBean.setName(productList.get(position).getProductname());
                    EventBus.getDefault().post(selectBean);
                    finish();
                } else if (type == 2) {
                    SelectBean selectBean = new SelectBean();
                    selectBean.setGid(productList.get(position).getId());
                    selectBean.setName(productList.get(position).getProductname());
                    selectBean.setPos(pos);
                    selectBean.setPic(productList.get(position).getPic());
                    selectBean.setVideo(productList.get(position).getVideo());
                    EventBus.getDefault().post(selectBean);
                    finish();
                } else {
                    // Outside the pick modes, a tap opens the detail page with the product id and
                    // select set to true. onResume then reloads the list when that page returns
                    // here.
                    SelectProductBean.DataBean dataBean = (SelectProductBean.DataBean) adapter.getData().get(position);
                    ARouter.getInstance().build("/app/OrderDetailsActivity").withString("gid", dataBean.getId()).withBoolean("select", true).navigation();
                }
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the first page with the current filters and also asks
                // for the auth status again.
                pageIndex = 0;
                loadProducts();
                loadAuthStatus();
            }
        });
        productAdapter.setOnCheckData(new ProductAdapter.OnCheckData() {
            @Override
            public void OnCheckDataListener(int position, String rebate, String broker, String id, String freight) {
                // Each check appends a new entry, even when an entry with the same id is already
                // there.
                AddProBean addProBean = new AddProBean();
                addProBean.setId(id);
                addProBean.setRebate(rebate);
                addProBean.setBroker(broker);
                addProBean.setFreight(freight);
                selectedProducts.add(addProBean);
            }

            @Override
            public void OnCheckCancelListener(String id, int position) {
                // Looks for entries whose id matches the unchecked row and removes them from
                // selectedProducts.
                for (int i = 0; i < selectedProducts.size(); i++) {
                    if (selectedProducts.get(i).getId().equals(id)) {
                        selectedProducts.remove(i);
                    }
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);

            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // Asks for the next page whenever a scroll event finds the list at its end and no
                // page is on the way.
                if (isAtBottom(rv) && !loading) {
                    // The page number rises before the request. The response then counts as a
                    // later page and is appended.
                    pageIndex++;
                    loadProducts();
                }
            }
        });

    }

    /**
     * Returns true once the visible height plus the scrolled distance reaches the full content
     * height. For example, extent 800 plus offset 1200 is at least a range of 2000, so it is true.
     * A null view returns false.
     */
    protected boolean isAtBottom(RecyclerView rv) {
        if (rv == null) return false;
        return rv.computeVerticalScrollExtent() + rv.computeVerticalScrollOffset() >= rv.computeVerticalScrollRange();
    }

    /**
     * Joins each array into one comma-separated value. For ids 5 and 7, the buffer holds "5,7,"
     * and dropping the last character gives "5,7". It needs at least one element, because an empty
     * buffer would make substring get an end index of -1 and throw.
     */
    private void submitProducts(String[] productIds, String[] rebates, String[] brokers, String[] freights) {
        String ids;
        String rebate;//返点
        String broker;//中间商费用
        String freight; //运费
        // The length given here is only the starting capacity of the buffer. It does not limit the
        // text.
        StringBuffer idsBuffer = new StringBuffer(productIds.length);
        StringBuffer rebatesBuffer = new StringBuffer(productIds.length);
        StringBuffer brokersBuffer = new StringBuffer(productIds.length);
        StringBuffer freightsBuffer = new StringBuffer(productIds.length);
        for (int i = 0; i < productIds.length; i++) {
            idsBuffer.append(productIds[i] + ",");
            rebatesBuffer.append(rebates[i] + ",");
            brokersBuffer.append(brokers[i] + ",");
            freightsBuffer.append(freights[i] + ",");
        }
        ids = idsBuffer.substring(0, idsBuffer.length() - 1);
        rebate = rebatesBuffer.substring(0, rebatesBuffer.length() - 1);
        broker = brokersBuffer.substring(0, brokersBuffer.length() - 1);
        freight = freightsBuffer.substring(0, freightsBuffer.length() - 1);
        Map<String, String> param = new HashMap();
        // The four joined lists go out as separate parameters. The server has to split them by
        // position to pair each product id with its rebate, broker fee and freight.
        param.put("userid", BaseApplication.getInstance().getUserStorage().getUid() + "");
        param.put("gid", ids);
        param.put("rebate", rebate);
        param.put("broker", broker);
        param.put("freight", freight);

        HttpManager.get("http://api.example/Api/Agent/addPro", param, context, new HttpManager.ResultCallback<HttpResult<BaseBean>>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                CommonUtil.showToast(e.toString());
            }

            @Override
            public void onSuccess(HttpResult<BaseBean> bean) {
                if (bean == null) {
                    showEmpty("");
                    return;
                }
                // Only success equal to 1 shows the server message and closes the screen. Any
                // other value leaves the screen open and the selection unchanged.
                if (bean.success == 1) {
                    CommonUtil.showToast(bean.msg);
                    finish();
                }
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "独家代理";

    }

    protected int getTitleRes() {
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads products and auth status on every resume, including a return from the detail
        // page, from the first page with the current filters.
        pageIndex = 0;
        loadProducts();
        loadAuthStatus();
    }

    /**
     * Sends only the user id. The response's isauth value is stored in isAuth and logged, and
     * nothing on screen changes.
     */
    private void loadAuthStatus() {
        Map<String, String> param = new HashMap();
        param.put("userid", BaseApplication.getInstance().getUserStorage().getUid() + "");
        HttpManager.get("http://api.example/Api/User/auths", param, context, new HttpManager.ResultCallback<Autonym>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // With no network connection a fixed message is shown; otherwise the exception
                // text is shown.
                if (!NetworkUtils.isNetworkConnected(context)) {
                    CommonUtil.showToast("网络未连接");
                } else {
                    CommonUtil.showToast(e.toString());
                }
            }

            @Override
            public void onSuccess(Autonym bean) {
                if (bean == null) {
                    showEmpty("");
                    return;
                }
                isAuth = bean.getData().getIsauth();
                CommonUtil.log("isauth", bean.getData().getIsauth() + "");
            }
        });
    }

    /**
     * Builds the product request from the user id, page, page size and every filter that is set.
     * For page 2 with payType "1" and no other filter, it sends index=2, limit=10, isagent=1 and
     * paytype=1.
     */
    private void loadProducts() {

        String url = "Agent/prolist";
        // Pick mode 2 reads from a different endpoint with the same parameters; every other mode
        // uses Agent/prolist.
        if (type == 2) {
            url = "Agent/myProduct";
        }
        Map<String, String> param = new HashMap();
        param.put("userid", BaseApplication.getInstance().getUserStorage().getUid() + "");
        param.put("index", pageIndex + "");
        param.put("limit", pageSize + "");
        // The isagent flag is sent as 1 on every request, whatever the mode.
        param.put("isagent", "1");
        if (!CommonUtil.isEmpty(categoryId)) {
            param.put("ctag", categoryId);
        }
        if (!CommonUtil.isEmpty(brandId)) {
            param.put("brandid", brandId);
        }
        if (!CommonUtil.isEmpty(modelId)) {
            param.put("modelid", modelId);
        }
        if (!CommonUtil.isEmpty(payType)) {
            param.put("paytype", payType);
        }
        HttpManager.get("http://api.example/Api/" + url, param, context, new HttpManager.ResultCallback<SelectProductBean>() {
            @Override
            public void onStart() {
                showLoading("");
                // Setting the flag here and clearing it in onFinish keeps onScrolled from asking
                // for another page while this one is on the way.
                loading = true;
            }

            @Override
            public void onFinish() {
                hideLoading();
                // Stops the pull-to-refresh spinner whether the request succeeded or failed.
                swipeRefresh.setRefreshing(false);
                loading = false;
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (!NetworkUtils.isNetworkConnected(context)) {
                    CommonUtil.showToast("网络未连接");
                }
                // A failed request shows the error view no matter which page was asked for, and
                // its reload callback does nothing.
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {

                    }
                });
            }

            @Override
            public void onSuccess(SelectProductBean bean) {
                if (bean == null) {
                    showEmpty("");
                    return;
                }
                // Keeps the page just received; it decides both whether the list is replaced and
                // whether paging ends.
                productList = bean.getData();
                if (pageIndex == 0) {
                    // An empty first page clears the list and shows a toast, then returns before
                    // any paging call.
                    if (productList == null || productList.size() == 0) {
                        CommonUtil.showToast("暂无数据");
                        productAdapter.setNewData(null);
                        return;
                    }
                    if (productList != null && productList.size() > 0) {
                        productAdapter.setNewData(productList);
                    } else {
                        productAdapter.setNewData(null);
                    }
                    // A short first page ends paging. With pageSize 10, a first page of 7 products
                    // calls loadMoreEnd right away.
                    if (productList == null || productList.size() < pageSize) {
                        productAdapter.loadMoreEnd();
                    }
                    productAdapter.setNewData(productList);
                } else if (productList != null) {
                    productAdapter.loadMoreComplete();
                    productAdapter.addData(productList);
                    if (productList.size() < pageSize) {
                        productAdapter.loadMoreEnd();
                    }
                }
            }
        });
    }

    private void showPaymentPopup() {
        {
            // A new popup is built on every tap, so listeners and views from an earlier opening
            // are not reused.
            fkfsPopup =  new EasyPopup(this).a(R.layout.dialog_fkfs , LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT).a(0)
                    .a(true).b(true).a(0.4f).b(Color.GRAY).a(recyclerView).b();
            fkfsPopup.a(fkfsLayout , 0 , 0);
            LinearLayout all = fkfsPopup.c(R.id.ll_all);
            LinearLayout fullPayOption = fkfsPopup.c(R.id.ll_aliPay);
            CheckBox fullPayCheck = fkfsPopup.c(R.id.che_aliSelect);
            LinearLayout installmentOption = fkfsPopup.c(R.id.ll_weiPay);
            CheckBox installmentCheck = fkfsPopup.c(R.id.che_weiSelect);
            CheckBox allCheck = fkfsPopup.c(R.id.che_balance);
            all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the category 全部 option, this choice sets payType to "0" instead of
                    // clearing it. Since "0" is not empty, later requests still send paytype=0.
                    payType = "0";
                    fkfsText.setText("付款方式");
                    fkfsPopup.h();
                    pageIndex = 0;
                    loadProducts();
                }
            });
            fullPayOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each choice stores its code ("1" or "2"), shows its label, and reloads from
                    // the first page.
                    payType = "1";
                    fkfsText.setText("全款");
                    fkfsPopup.h();
                    pageIndex = 0;
                    loadProducts();
                }
            });
            installmentOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payType = "2";
                    fkfsText.setText("分期");
                    fkfsPopup.h();
                    pageIndex = 0;
                    loadProducts();
                }
            });
            if (fkfsPopup.g()) {
                fkfsArrow.setImageResource(R.mipmap.xiala);
            }
            // On dismiss the arrow icon is reset and the field is cleared, so the next tap builds
            // a new popup.
            fkfsPopup.a(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    fkfsArrow.setImageResource(R.mipmap.shangla);
                    fkfsPopup = null;
                }
            });


        }
    }

    private void showCategoryPopup() {
        // Categories are fetched again every time this popup is built. The shared adapter keeps
        // the item listener set in initListener.
        njlbPopup = new EasyPopup(this).a(R.layout.dialog_njlb , LinearLayout.LayoutParams.MATCH_PARENT ,LinearLayout.LayoutParams.WRAP_CONTENT).a(0)
                .a(true).b(true).a(0.4f).b(Color.GRAY).a(recyclerView).b();
        njlbPopup.a(njlbLayout , 0 , 0);
        RecyclerView rv = njlbPopup.c(R.id.rl_view);
        // The request runs while the list is being set up. Its response fills njlbAdapter, which
        // is already attached to the list by then.
        loadCategories(njlbAdapter);
        rv.addItemDecoration(Divider.a().b(ContextCompat.getColor(context, R.color.app_background)).a(CommonUtil.dp2px(1.0F)).c(0).a());
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(njlbAdapter);
        if (njlbPopup.g()) {
            njlbArrow.setImageResource(R.mipmap.xiala);
        }
        njlbPopup.a(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                njlbArrow.setImageResource(R.mipmap.shangla);
                njlbPopup =null;
            }
        });
    }

    private void showBrandPopup() {
        // Built fresh on every tap with a brand list on the left and a model list on the right.
        ppxhPopup = new EasyPopup(this)
                .a(R.layout.dialog_ppxh, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .a(0)
                .a(true)
                .b(true)
                .a(0.4f)
                .b(Color.GRAY)
                .a(recyclerView)
                .b();
        ppxhPopup.a(ppxhLayout, 0, 0);
        RecyclerView rLeft = ppxhPopup.c(R.id.rl_left);
        RecyclerView rRight = ppxhPopup.c(R.id.rl_right);
        // The brand adapter (with the click listener set in initListener) and the model adapter
        // are kept across openings.
        rRight.addItemDecoration(Divider.a().b(ContextCompat.getColor(context, R.color.app_background)).a(CommonUtil.dp2px(1.0F)).c(0).a()); //添加分割线
        rRight.setLayoutManager(new LinearLayoutManager(context));
        rLeft.addItemDecoration(Divider.a().b(ContextCompat.getColor(context, R.color.app_background)).a(CommonUtil.dp2px(1.0F)).c(0).a()); //添加分割线
        rLeft.setLayoutManager(new LinearLayoutManager(context));
        // Fetching brands also picks the first brand and shows its models, so the right list is
        // filled before any brand is tapped.
        loadBrands(brandAdapter);
        rLeft.setAdapter(brandAdapter);
        rRight.setAdapter(btypeAdapter);
        if (ppxhPopup.g()) {
            ppxhArrow.setImageResource(R.mipmap.xiala);
        }
        ppxhPopup.a(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ppxhArrow.setImageResource(R.mipmap.shangla);
                ppxhPopup = null;
            }
        });
    }

    /**
     * The adapter passed in gets the category list. The user id is the only parameter.
     */
    private void loadCategories(final NjlbAdapter adapter) {
        Map<String, String> param = new HashMap<>();
        param.put("userid", BaseApplication.getInstance().getUserStorage().getUid() + "");
        HttpManager.get("http://api.example/Api/Product/getCategory", param, context, new HttpManager.ResultCallback<CategoryBean>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                hideLoading();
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
            public void onSuccess(CategoryBean bean) {
                if (bean == null) {
                    showEmpty("");
                    return;
                }
                // Only a non-empty list replaces the data, so an empty response leaves the
                // categories from an earlier opening in place.
                if (bean.getData().size() > 0) {
                    adapter.setNewData(bean.getData());
                }
            }
        });
    }


    /**
     * Besides filling the brand list, a non-empty response sets brandId to the first brand. The
     * next product load then sends that brandid even if the user never taps a brand.
     */
    private void loadBrands(final BrandAdapter adapter) {
        Map<String, String> param = new HashMap();
        param.put("userid", BaseApplication.getInstance().getUserStorage().getUid() + "");
        HttpManager.get("http://api.example/Api/Product/getBrand", param, context, new HttpManager.ResultCallback<BrandBean>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                hideLoading();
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
            public void onSuccess(BrandBean bean) {
                if (bean == null) {
                    showEmpty("");
                    return;
                }
                if (bean.getData().size() > 0) {
                    adapter.setNewData(bean.getData());
                    brandId = bean.getData().get(0).getId();
                    // Shows the first brand's models, or clears the model list when that brand has
                    // none.
                    if (bean.getData().get(0).getModel().size() != 0) {
                        btypeAdapter.setNewData(bean.getData().get(0).getModel());
                    } else {
                        btypeAdapter.setNewData(null);
                    }
                }
            }
        });
    }


}
