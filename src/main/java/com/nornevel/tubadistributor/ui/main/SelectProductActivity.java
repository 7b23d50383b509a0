/*
 * Shows a paged product list fetched from a remote API, with filters for category, brand/model and
 * payment type picked in popups above the list. The "type" extra sets the mode: in types 1 and 2 a
 * tapped row is posted as a SelectBean through EventBus and the screen closes, while other types
 * add the filter header and the confirm button and let rows be checked. Check callbacks from
 * ProductAdapter collect rows in selectedProducts, and the confirm button turns them into
 * comma-joined parameters for one submit request. Filter changes, pull-to-refresh and onResume set
 * pageIndex to 0 and reload; scrolling to the bottom asks for the next page.
 */
package com.nornevel.tubadistributor.ui.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

@Route(path = "/app/SelectProductActivity")
public class SelectProductActivity extends BaseActivity{
    @Override
    protected Object getLayoutId() {
        return R.layout.layout_recycle;
    }

    @Override
    public void initView() {
        contentLayout=findViewById(R.id.rl_contview);
        refreshLayout = findViewById(R.id.swip);
        recyclerView = findViewById(R.id.recycler_view);
        networkContainer = findViewById(R.id.fra_net);
        // Inflated with no parent. initData attaches it to contentLayout only when listType is
        // neither 1 nor 2, so in those modes the filter views found below exist but are never on
        // screen.
        headerView = LayoutInflater.from(context).inflate(R.layout.head_select, null);

        //农机类别
        njlbLayout=headerView.findViewById(R.id.ll_njlb);
        //品牌型号
        ppxhLayout=headerView.findViewById(R.id.ll_ppxh);
        //付款方式
        fkfsLayout=headerView.findViewById(R.id.ll_fkfs);

        // The arrow images change when a popup opens and go back to shangla in each popup's
        // dismiss listener.
        njlbArrow=headerView.findViewById(R.id.iv_njlb);
        ppxhArrow=headerView.findViewById(R.id.iv_ppxh);
        fkfsArrow=headerView.findViewById(R.id.iv_fkfs);

        njlbText=headerView.findViewById(R.id.tv_njlb);
        ppxhText=headerView.findViewById(R.id.tv_ppxh);
        fkfsText=headerView.findViewById(R.id.tv_fkfs);
    }

    @Override
    protected View getLoadingTargetView() {
        return networkContainer;
    }

    @Override
    protected int getRightIconRes() {
        return 0;
    }



    @Override
    protected String getTitleText() {

        return "选择产品";
    }



    /**
     * Left empty because the list is fetched in onResume, which also runs on first start, so one
     * load covers both cases.
     */
    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initParams() {
        super.initParams();
        // listType chooses the mode used in initData and onItemClick, and in loadProducts it
        // chooses the endpoint. sourcePosition is read back only when a type 2 selection is
        // posted.
        listType=extras.getInt("type");
        sourcePosition= extras.getInt("pos");
    }

    private RelativeLayout contentLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FrameLayout networkContainer;
    private View headerView;
    private ProductAdapter productAdapter;
    private LinearLayout njlbLayout;
    private LinearLayout ppxhLayout;
    private LinearLayout fkfsLayout;
    //箭头
    private ImageView njlbArrow;
    private ImageView ppxhArrow;
    private ImageView fkfsArrow;
    //选项
    private TextView njlbText;
    private TextView ppxhText;
    private TextView fkfsText;

    private EasyPopup njlbPopup;
    private EasyPopup fkfsPopup;
    private EasyPopup ppxhPopup;

    /**
     * Holds only the page most recently received in loadProducts, not the whole list; onItemClick
     * declares a local of the same name that reads the adapter's full data.
     */
    private List<SelectProductBean.DataBean> productList;//产品列表

    /**
     * These four arrays are parallel: index i in each describes the same selected product. They
     * are rebuilt from selectedProducts on every confirm tap.
     */
    private String[] productIds;                   //用来存放选中的产品ID
    private String[] productRebates;               //用户存放选中产品的返点数
    private String[] productBrokers;               //用来存放选中产品的佣金数
    private String[] productFreights;               //用来存放选中产品的运费
    private int listType;
    private int sourcePosition;
    /**
     * pageIndex is sent as "index" and starts at 0 for the first page. pageSize is sent as
     * "limit", and a page shorter than it is treated as the last one.
     */
    protected int pageIndex = 0;
    protected int pageSize = 10;
    private boolean loading;// a page request is on the way
    /**
     * Set from the auth response in loadAuthStatus, which also saves the same value under the
     * "isauth" key.
     */
    private String isAuth;

    /**
     * Filter values for the product query. A null or empty value is left out of the request, so
     * clearing a filter means setting it back to null.
     */
    String categoryId;
    String brandId;
    String modelId;
    String payType;//付款方式
    private SparseArray<String> pendingNames = new SparseArray<>();
    /**
     * Gets one AddProBean per check callback, and entries are removed by id on cancel; the confirm
     * handler reads it in order.
     */
    private ArrayList<AddProBean>selectedProducts=new ArrayList<>();
    /**
     * These adapters are created once with the activity and outlive each popup. That is why the
     * item listeners set in initListener still apply to every popup built later.
     */
    NjlbAdapter njlbAdapter=new NjlbAdapter();
    //right
    BTypeAdapter modelAdapter=new BTypeAdapter();
    /**
     * The brand adapter is given the model adapter. The brand click listener and loadBrands both
     * refill that model adapter with the models of one brand.
     */
    BrandAdapter brandAdapter=new BrandAdapter(modelAdapter);
    @Override
    protected void initListener() {
        // Confirm copies every selected product's id, rebate, broker and freight into the parallel
        // arrays and submits them. With nothing selected it shows a toast and sends no request.
        rightTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(selectedProducts.size()>0){
                    productIds = new String[selectedProducts.size()];
                    productRebates = new String[selectedProducts.size()];
                    productBrokers = new String[selectedProducts.size()];
                    productFreights = new String[selectedProducts.size()];
                    // Example: with two selections (id 5, rebate 2) and (id 8, rebate 3),
                    // productIds becomes {"5","8"} and productRebates becomes {"2","3"}. The other
                    // two arrays fill the same way.
                    for (int i = 0; i < selectedProducts.size(); i++) {
                        productIds[i] = selectedProducts.get(i).getId();
                        productRebates[i]=selectedProducts.get(i).getRebate();
                        productBrokers[i] = selectedProducts.get(i).getBroker();
                        productFreights[i] = selectedProducts.get(i).getFreight();
                    }
                    submitProducts(productIds,productRebates, productBrokers,productFreights);
                }else {
                    CommonUtil.showToast("请选择产品!");
                }

            }
        });
        //农机类别
        njlbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategoryPopup();
            }
        });
        //品牌型号
        ppxhLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBrandPopup();
            }
        });
        //付款方式
        fkfsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPaymentPopup();
            }
        });
        // A category tap sets categoryId from the tapped row. The "全部" row instead clears every
        // filter and puts back all three header labels, so the next query carries no filter.
        njlbAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CategoryBean.DataBean njlb= (CategoryBean.DataBean) adapter.getData().get(position);
                categoryId=njlb.getId();
                if(njlb.getTopic().equals("全部")){
                    njlbText.setText("农机类别");
                    ppxhText.setText("品牌型号");
                    fkfsText.setText("付款方式");
                    brandId=null;
                    modelId=null;
                    payType=null;
                    // categoryId was assigned just above and is cleared here again, so the "全部"
                    // row sends no ctag whatever its id is.
                    categoryId=null;
                }else{
                    njlbText.setText(njlb.getTopic());
                }
                njlbPopup.h();
                // Going back to page 0 makes onSuccess replace the adapter data instead of
                // appending to the old filter's results.
                pageIndex = 0;
                loadProducts();
            }
        });

        /**
         * Model 集合的条目单击事件
         * **/
        modelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only modelId is set here. brandId comes from an earlier brand tap or from the
                // first brand that loadBrands picks, so both ids may be sent together.
                BrandBean.DataBean.ModelBean model= (BrandBean.DataBean.ModelBean) adapter.getData().get(position);
                modelId=model.getId();
                ppxhText.setText(model.getBname());
                ppxhPopup.h();
                pageIndex = 0;
                loadProducts();
            }
        });

        brandAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BrandBean.DataBean data= (BrandBean.DataBean) adapter.getData().get(position);
                brandId=data.getId();
                // A brand tap shows that brand's models in the right-hand list. When the brand has
                // no models, an image-only empty view is set and the data is cleared so the empty
                // view shows.
                if(data.getModel().size()!=0){
                    modelAdapter.setNewData(data.getModel());

                }else{
                    ImageView emptyView=new ImageView(context);
                    emptyView.setImageResource(R.mipmap.ko);
                    emptyView.setPadding(25,25,25,25);
                    modelAdapter.setEmptyView(emptyView);
                    modelAdapter.setNewData(null);

                }
            }
        });
    }

    /**
     * Requests the category list for the current user and fills the given adapter. A null response
     * shows the empty state. A response with an empty list leaves the adapter's earlier rows in
     * place.
     */
    private void loadCategories(NjlbAdapter adapter){

        Map<String,String> map=new HashMap<String, String>();
        map.put("userid",""+ BaseApplication.getInstance().getUserStorage().getUid());
        HttpManager.get("http://api.shop.example/Api/Product/getCategory",map,context,new HttpManager.ResultCallback<CategoryBean>(){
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
                if(bean==null){
                    showEmpty("");
                    return;
                }
                if(bean.getData().size()>0){
                adapter.setNewData(bean.getData());}


            }
        });

    }

    /**
     * Requests brands for the current user and fills the given adapter. It also picks the first
     * brand as brandId and shows that brand's models, so the model column has rows before any
     * brand is tapped.
     */
    private void loadBrands(BrandAdapter adapter){
        Map<String,String> map=new HashMap<String, String>();
        map.put("userid",""+ BaseApplication.getInstance().getUserStorage().getUid());
        HttpManager.get("http://api.shop.example/Api/Product/getBrand",map,context,new HttpManager.ResultCallback<BrandBean>(){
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
                if (bean==null){
                    showEmpty("");
                    return;
                }
                if(bean.getData().size()>0){
                    adapter.setNewData(bean.getData());
                    // This runs on every successful load, so opening the brand popup replaces any
                    // brandId chosen earlier with the first brand's id.
                    brandId=bean.getData().get(0).getId();
                    if(bean.getData().get(0).getModel().size()!=0){
                        modelAdapter.setNewData(bean.getData().get(0).getModel());

                    }else{
                        modelAdapter.setNewData(null);

                    }
                }


            }
        });

    }

    @Override
    protected void initData() {

        // The confirm text is set up here, and types 1 and 2 hide it again just below.
        rightTextView.setText("确定");
        rightTextView.setTextColor(Color.BLACK);
        rightTextView.setVisibility(View.VISIBLE);

        // Types 1 and 2 build the adapter with 0 and have no header or confirm button. Any other
        // type adds the filter header on top of the content layout and builds the adapter with 1.
        if (listType ==1||listType==2) {
            productAdapter = new ProductAdapter(0, this,getSupportFragmentManager(),"1");
            rightTextView.setVisibility(View.GONE);

        }else{
            contentLayout.addView(headerView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            productAdapter = new ProductAdapter(1, this,getSupportFragmentManager(),"1");
        }
        productAdapter.setActivity(this);
        recyclerView.addItemDecoration(Divider.a().b(ContextCompat.getColor(context, R.color.app_background)).a(CommonUtil.dpToPx(1)).c(0).a());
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
                // position indexes all rows loaded so far across pages, which is why this reads
                // the adapter's data and not the productList field, which holds only the last
                // page.
                List<SelectProductBean.DataBean> productList = adapter.getData(); // the rows of every page loaded, as position counts them
                // Type 1 posts only the product id and name. Type 2 also sends sourcePosition, pic
                // and video. Both then close the screen so the receiver gets the result.
                if(listType==1){
                    SelectBean sel=new SelectBean();
                    sel.setGid(productList.get(position).getId());
                    sel.setName(productList.get(position).getProductname());
                    EventBus.getDefault().post(sel);
                    finish();
                }else if(listType==2){
                    SelectBean sel=new SelectBean();
                    sel.setGid(productList.get(position).getId());
                    sel.setName(productList.get(position).getProductname());
                    sel.setPos(sourcePosition);
                    sel.setPic(productList.get(position).getPic());
                    sel.setVideo(productList.get(position).getVideo());

                    EventBus.getDefault().post(sel);
                    finish();
                }else {
                    //订单详情
                    SelectProductBean.DataBean data= (SelectProductBean.DataBean) adapter.getData().get(position);
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/app/OrderDetailsActivity").withString("gid", data.getId()).withBoolean("select", true).navigation();



                }
            }

        });



        // Pull-to-refresh reloads the first page and the auth status. The spinner is stopped in
        // loadProducts' onFinish, whether the request succeeded or failed.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                loadProducts();
                loadAuthStatus();
            }
        });
        // The adapter reports each check with the product's gid and its rebate, broker and freight
        // strings. Nothing here looks for an entry with the same gid, so each check callback adds
        // one entry.
        productAdapter.setOnCheckData(new ProductAdapter.OnCheckData() {
            @Override
            public void OnCheckDataListener(int pos, String rebate,String broker,String gid,String freight) {
                Log.e("print","selectActrebate"+rebate+"--broker"+broker+"--freight"+freight);
                AddProBean addProBean=new AddProBean();
                addProBean.setId(gid);
                addProBean.setRebate(rebate);
                addProBean.setBroker(broker);
                addProBean.setFreight(freight);
                selectedProducts.add(addProBean);
            }

            @Override
            public void OnCheckCancelListener(String gid,int position) {
                    // Walks selectedProducts and removes each entry whose id equals the cancelled
                    // gid.
                    for(int i=0; i<selectedProducts.size(); i++){
                        if(selectedProducts.get(i).getId().equals(gid)){
                            selectedProducts.remove(i);
                        }
                    }


            }

        });

        // 滑动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each time a scroll ends at the bottom while no page is on the way, the page index
                // advances and the next page is requested.
                if (isScrolledToBottom(recyclerView) && !loading) {
                    // The index moves forward before the request, so the request asks for the page
                    // after the last one loaded. The loading flag, set in onStart and cleared in
                    // onFinish, stops further scroll events from sending more requests.
                    pageIndex++;
                    loadProducts();
                }

            }
        });
    }

    /**
     * Compares the bottom edge of the visible area with the total scroll range. Example: extent
     * 1200 plus offset 1800 is 3000, which meets a range of 3000, so the result is true. A list
     * shorter than the view gives offset 0 and extent equal to range, which also counts as the
     * bottom. A null view gives false.
     */
    protected boolean isScrolledToBottom(RecyclerView recyclerView) {
        if (null == recyclerView) {
            return false;
        }
        int visibleBottom = recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset();
        int scrollRange = recyclerView.computeVerticalScrollRange();
        return visibleBottom >= scrollRange;
    }



    /**
     * Joins each array into one comma-separated string and sends them together with the user id.
     * The caller passes at least one element; with zero, the substring end would be -1.
     */
    private void submitProducts(String[] productIds,String[] productRebates, String[] productBrokers,String[] productFreights) {

        // The length passed here is only a starting capacity, and the buffers grow as values are
        // appended. A null element is appended as the text "null".
        StringBuffer productIdsBuffer = new StringBuffer(productIds.length);
        StringBuffer productRebatesBuffer= new StringBuffer(productIds.length);
        StringBuffer productBrokerBuffer = new StringBuffer(productIds.length);
        StringBuffer productFreightBuffer = new StringBuffer(productIds.length);

        for (int i = 0; i < productIds.length; i++) {
            productIdsBuffer.append(productIds[i] + ",");
            productRebatesBuffer.append(productRebates[i] + ",");
            productBrokerBuffer.append(productBrokers[i] + ",");
            productFreightBuffer.append(productFreights[i] + ",");
        }
        // Each append adds a trailing comma, and dropping the last character removes it: {"5","8"}
        // becomes "5,8," and then "5,8".
        String ids = productIdsBuffer.substring(0, productIdsBuffer.length() - 1);
        String rebates = productRebatesBuffer.substring(0, productRebatesBuffer.length() - 1);
        String brokers = productBrokerBuffer.substring(0, productBrokerBuffer.length() - 1);
        String freights = productFreightBuffer.substring(0, productFreightBuffer.length() - 1);
        Map<String, String> map = new HashMap<>();
        map.put("userid", BaseApplication.getInstance().getUserStorage().getUid() + "");
        map.put("gid",ids );
        map.put("rebate",rebates);
        map.put("broker", brokers);
        map.put("freight", freights);
        HttpManager.get("http://api.shop.example/Api/Agent/addPro", map, context, new HttpManager.ResultCallback<HttpResult<BaseBean>>() {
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
                // Only success == 1 shows the server message and closes the screen. Any other
                // value leaves the screen open with no message, and the selection stays as it was.
                if (bean.success == 1) {
                    CommonUtil.showToast(bean.msg);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on first show and on every return from another screen, so the list and the auth
        // status are reloaded from the first page each time.
        super.onResume();
        pageIndex = 0;
        loadProducts();
        loadAuthStatus();
    }

    /** 检查认证状态 **/
    private void loadAuthStatus(){

        // Fetches the user's auth status, keeps it in isAuth and saves it as a string. Failures
        // show a toast: a fixed "not connected" text when there is no network, otherwise the
        // exception text.
        Map<String,String> map=new HashMap<String, String>();
        map.put("userid",""+ BaseApplication.getInstance().getUserStorage().getUid());
        HttpManager.get("http://api.shop.example/Api/User/auths",map,context,new HttpManager.ResultCallback<Autonym>(){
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
                if(!NetworkUtils.isConnected(context)){
                    CommonUtil.showToast("网络未连接");
                }else{
                    CommonUtil.showToast(e.toString());
                }
            }

            @Override
            public void onSuccess(Autonym authbean) {
                if(authbean==null){
                    showEmpty("");
                    return;
                }
                isAuth= authbean.getData().getIsauth();
                // The "" + concatenation turns a null isauth into the text "null" before it is
                // saved.
                CommonUtil.saveString("isauth",""+authbean.getData().getIsauth());

            }
        });

    }

    /** 加载产品列表 **/
    private void loadProducts(){

        // Type 2 lists from the user's own products endpoint, and all other types use the general
        // product list.
        String path="Agent/prolist";
        if(listType==2){
            path="Agent/myProduct";
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        map.put("index",""+pageIndex);
        map.put("limit", pageSize + "");
        // Each filter is added only when CommonUtil.isEmpty returns false for it, so the server
        // gets only the filters that are actually set.
        if(!CommonUtil.isEmpty(categoryId)){
            map.put("ctag",categoryId);
        }
        if(!CommonUtil.isEmpty(brandId)){
            map.put("brandid",brandId);

        }
        if(!CommonUtil.isEmpty(modelId)){
            map.put("modelid",modelId);

        }
        if(!CommonUtil.isEmpty(payType)){
            map.put("paytype",payType);

        }
        HttpManager.get("http://api.shop.example/Api/"+path,map,context,new HttpManager.ResultCallback<SelectProductBean>(){
            @Override
            public void onStart() {
                showLoading("");
                // Together with onFinish, this brackets the request with the loading flag that the
                // scroll listener checks.
                loading = true;
            }

            @Override
            public void onFinish() {
                hideLoading();
                // Stops the pull-to-refresh spinner on success or failure, as well as clearing the
                // loading state.
                refreshLayout.setRefreshing(false);
                loading = false;
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if(!NetworkUtils.isConnected(context)){
                    CommonUtil.showToast("网络未连接");
                }else{
                    CommonUtil.showToast(e.toString());
                }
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
                // bean.getData() is one page. On page 0 it replaces the list; on later pages it is
                // appended.
                productList = bean.getData();

                // On page 0 an empty result shows a toast, clears the list and returns. Otherwise
                // the page replaces the data, and a page shorter than pageSize ends load-more.
                // Example: 23 products with pageSize 10 come as pages 0 and 1 with 10 each, then
                // page 2 with 3, which ends load-more.
                if (pageIndex == 0) {

                    if (productList == null || productList.size() == 0) {
                        CommonUtil.showToast("暂无数据");
                        productAdapter.setNewData(null);
                        return;
                    }
                    if (productList!=null&&productList.size()>0 ) {

                        productAdapter.setNewData(productList);
                    } else {

                        productAdapter.setNewData(null);
                    }

                    if (productList==null||productList.size() < pageSize) {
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

    /**付款方式选择*/
    private void  showPaymentPopup(){
        // A new payment popup is built on each header tap. Each of its three options sets payType
        // and the header label, then reloads from page 0 with that filter.
        fkfsPopup = new EasyPopup(this)
                .a(R.layout.dialog_fkfs, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .a(0)
                .a(true)
                .b(true)
                .a(0.4f)
                .b(Color.GRAY)
                .a(recyclerView)
                .b();
        fkfsPopup.a(fkfsLayout,0,0);
        LinearLayout all=fkfsPopup.c(R.id.ll_all);
        LinearLayout fullPayOption=fkfsPopup.c(R.id.ll_aliPay);
        CheckBox fullPayCheck=fkfsPopup.c(R.id.che_aliSelect);

        LinearLayout installmentOption=fkfsPopup.c(R.id.ll_weiPay);
        CheckBox installmentCheck=fkfsPopup.c(R.id.che_weiSelect);

        CheckBox allCheck=fkfsPopup.c(R.id.che_balance);

        all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The "all" option sends paytype "0". Being non-empty, it is still included in the
                // query, unlike the null values that the category "全部" row sets.
                payType="0";
                fkfsText.setText("付款方式");
                fkfsPopup.h();
                pageIndex = 0;
                loadProducts();
            }
        });
        fullPayOption.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payType="1";
                fkfsText.setText("全款");
                fkfsPopup.h();
                pageIndex = 0;
                loadProducts();
            }
        });
        installmentOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType="2";
                fkfsText.setText("分期");
                fkfsPopup.h();
                pageIndex = 0;
                loadProducts();
            }
        });

        if(fkfsPopup.g()){
            fkfsArrow.setImageResource(R.mipmap.xiala);
        }
        fkfsPopup.a(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // On dismiss the arrow image goes back and the field is set to null; the next
                // header tap builds a fresh popup.
                fkfsArrow.setImageResource(R.mipmap.shangla);
                fkfsPopup=null;
            }
        });
    }

    /**农机类别*/
    private void showCategoryPopup(){
        // The popup is rebuilt on every tap, and the dismiss listener sets the field back to null.
        // The adapters stay as fields, so listeners attached in initListener carry over to each
        // new popup.
        njlbPopup = new EasyPopup(this)
                .a(R.layout.dialog_njlb, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .a(0)
                .a(true)
                .b(true)
                .a(0.4f)
                .b(Color.GRAY)
                .a(recyclerView)
                .b();
        njlbPopup.a(njlbLayout,0,0);

        RecyclerView recycle=njlbPopup.c(R.id.rl_view);

        // Categories are requested again each time the popup opens and go into the shared adapter,
        // so rows from the previous load stay visible until the new response arrives.
        loadCategories(njlbAdapter);

        recycle.addItemDecoration(Divider.a().b(ContextCompat.getColor(context, R.color.app_background)).a(CommonUtil.dpToPx(1)).c(0).a());
        recycle.setLayoutManager(new LinearLayoutManager(context));
        recycle.setAdapter(njlbAdapter);

        if(njlbPopup.g()){
            njlbArrow.setImageResource(R.mipmap.xiala);
        }
        njlbPopup.a(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // On dismiss the category arrow image goes back and the field is cleared, ready
                // for the next popup to be built.
                njlbArrow.setImageResource(R.mipmap.shangla);
                njlbPopup=null;
            }
        });
    }
    /**
     * Builds a two-column popup: brands go on the left and the models of the chosen brand on the
     * right. Both columns use the shared adapters, so the click listeners from initListener work
     * here.
     */
    private void showBrandPopup(){
        ppxhPopup = new EasyPopup(this)
                .a(R.layout.dialog_ppxh, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .a(0)
                .a(true)
                .b(true)
                .a(0.4f)
                .b(Color.GRAY)
                .a(recyclerView)
                .b();
        ppxhPopup.a(ppxhLayout,0,0);
        RecyclerView recycleLeft=ppxhPopup.c(R.id.rl_left);
        RecyclerView recycleRight=ppxhPopup.c(R.id.rl_right);

        //right
        recycleRight.addItemDecoration(Divider.a().b(ContextCompat.getColor(context, R.color.app_background)).a(CommonUtil.dpToPx(1)).c(0).a());
        recycleRight.setLayoutManager(new LinearLayoutManager(context));
        //left
        recycleLeft.addItemDecoration(Divider.a().b(ContextCompat.getColor(context, R.color.app_background)).a(CommonUtil.dpToPx(1)).c(0).a());
        recycleLeft.setLayoutManager(new LinearLayoutManager(context));
        // The brand request runs on every open, so the right column starts with the first brand's
        // models until a brand is tapped.
        loadBrands(brandAdapter);
        recycleLeft.setAdapter(brandAdapter);
        recycleRight.setAdapter(modelAdapter);

        if(ppxhPopup.g()){
            ppxhArrow.setImageResource(R.mipmap.xiala);
        }
        ppxhPopup.a(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // Dismissing puts the brand arrow image back and clears the popup field for the
                // next open.
                ppxhArrow.setImageResource(R.mipmap.shangla);
                ppxhPopup=null;
            }
        });
    }
}
