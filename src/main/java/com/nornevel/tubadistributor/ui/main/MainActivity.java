/*
 * Main screen of the app: a paged product list that the user narrows with three dropdown filters
 * (category, brand and model, payment type), plus a side drawer with the user's details and menu
 * routes. Every filter pick, pull-to-refresh and onResume resets pageIndex to 0 and calls
 * loadProducts, while scrolling to the bottom increments it. The filter strings, pageIndex and the
 * loading flag are shared fields that loadProducts reads when it builds the query. initListener
 * attaches a click to headerView, which initWidget assigns, so it needs initWidget to have run
 * first.
 */
package com.nornevel.tubadistributor.ui.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prinelio.base_code.base.RouterConfig;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_mine.bean.event.UpDataEvent;
import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.adapter.BTypeAdapter;
import com.nornevel.tubadistributor.adapter.BrandAdapter;
import com.nornevel.tubadistributor.adapter.NjlbAdapter;
import com.nornevel.tubadistributor.adapter.ProductAdapter;
import com.nornevel.tubadistributor.bean.BrandBean;
import com.nornevel.tubadistributor.bean.CategoryBean;
import com.nornevel.tubadistributor.bean.SelectProductBean;
import com.nornevel.tubadistributor.ui.appset.AppSetActivity;
import com.nornevel.tubadistributor.util.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinelio.base_code.manager.ActivityBinder;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.GlideImageLoader;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.bugly.beta.Beta;
import com.zrq.divider.Divider;
import com.zyyoona7.popup.EasyPopup;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered under this path so the ARouter calls in this and other screens can open it by path
 * string.
 */
@Route(path = "/app/MainActivity" ,extras = RouterConfig.NEED_LOGIN)
public class MainActivity extends BaseActivity{

    private ImageView mineIcon;
    private ImageView messageIcon;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private FrameLayout loadingContainer;
    private Button myOrderButton;
    private Button selectProductButton;
    private TextView orderDot;
    private TextView messageDot;
    private NavigationView navigationView;
    private ProductAdapter productAdapter;
    private DrawerLayout drawerLayout;
    /**
     * Drawer header view taken from navigationView in initWidget; it is null until then.
     */
    private View headerView;

    /**
     * Each filter has a clickable row, an arrow icon swapped while its popup is open, and a label
     * TextView declared below.
     */
    private LinearLayout njlbLayout;
    private ImageView njlbArrow;

    private LinearLayout ppxhLayout;
    private ImageView ppxhArrow;

    private LinearLayout fkfsLayout;
    private ImageView fkfsArrow;

    private TextView njlbText;
    private TextView ppxhText;
    private TextView fkfsText;


  /**
   * Each holds the popup currently built for its filter, is rebuilt on every tap, and is set to
   * null in that popup's dismiss listener.
   */
  private EasyPopup njlbPopup ;
  private EasyPopup fkfsPopup ;
  private EasyPopup ppxhPopup ;

  /**
   * Holds only the most recent page from the server; the adapter, not this field, keeps the
   * accumulated list.
   */
  private List<SelectProductBean.DataBean> products;
  private ImageView avatarView;
  private TextView usernameText;
  private TextView phoneText;

  private Button agencyButton;

  /**
   * Starts at 0, so the first back press always shows the toast, because the current time minus 0
   * is above 2000 ms.
   */
  private long lastBackPressTime;

  /**
   * Zero-based and sent as "index"; the scroll listener increments it, and every other reload path
   * sets it back to 0 first.
   */
  protected int pageIndex = 0;// 页码
  protected int pageSize = 10;// 页面容量
  /**
   * Set in onStart and cleared in onFinish of loadProducts; only the scroll listener checks it, so
   * filter picks and refresh can start a request while one is pending.
   */
  private boolean loading;// a page request is on the way

  // =====================================筛选数据
  String categoryId;//代理类别id
  /**
   * Null or empty filters are left out of the query by loadProducts; payType is also left out when
   * it is "0".
   */
  String brandId;// 品牌id
  String modelId;// 型号id
  String payType; // 付款方式 全款 1 ;分期 2 ;
  // =====================================筛选数据
  NjlbAdapter njlbAdapter = new NjlbAdapter();// 选择农机类别适配器

  BTypeAdapter bTypeAdapter = new BTypeAdapter();// 型号适配器
  /**
   * Field initializers run in order, so bTypeAdapter already exists when it is handed to this
   * constructor.
   */
  BrandAdapter brandAdapter = new BrandAdapter(bTypeAdapter);// 品牌适配器

  private final int requestCode = 123;


  @Override
  protected Object getLayoutId() {
    return R.layout.activity_main;
  }

  @Override
  protected void loadData(Bundle savedInstanceState) {

  }

    @Override
    protected void initListener() {
        // Runs before any listener is attached, so the upgrade check happens each time this setup
        // runs.
        Beta.checkUpgrade(false,false);
        mineIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                drawerLayout.openDrawer(navigationView);

            }
        });

        messageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/app/MessageActivity").navigation();
            }
        });

        myOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/app/MyOrderActivity").navigation();
            }
        });

        selectProductButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/app/SelectProductActivity").navigation();
            }

        });
        agencyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other buttons, it passes an int extra keyed "djdl" with value 1 to
                // the target screen.
                ARouter.getInstance().build("/app/AgencyProductActivity").withInt("djdl",1).navigation();
            }

        });
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/app/UserDataActivity").navigation();
            }
        });

        njlbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new popup, so the three show methods can run many times over
                // the activity's life.
                showNjlbPopup();
            }
        });
        ppxhLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPpxhPopup();
            }
        });
        fkfsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFkfsPopup();
            }
        });

        njlbAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The id is stored before the topic check, so the "全部" branch below must null it
                // again.
                CategoryBean.DataBean dataBean = (CategoryBean.DataBean) adapter.getData().get(position);
                categoryId = dataBean.getId();
                // Picking the "全部" item clears all four filters and resets all three labels,
                // returning the query to no filters. A null topic would throw here.
                if (dataBean.getTopic().equals("全部")){
                    njlbText.setText("农机类别");
                    ppxhText.setText("品牌型号");
                    fkfsText.setText("付款方式");

                    brandId =null;// 品牌id
                    modelId =null;// 型号id
                    payType =null; // 付款方式 全款 1 ;分期 2 ;
                    categoryId =null;
                }else {
                    njlbText.setText(dataBean.getTopic());
                }

                njlbPopup.h();
                // Going back to page 0 makes the response replace the list instead of being
                // appended to it.
                pageIndex = 0;
                loadProducts();
            }
        });

        bTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                BrandBean.DataBean.ModelBean modelBean = (BrandBean.DataBean.ModelBean) adapter.getData().get(position);


                // The query sends this together with whatever brandId was last set, by a brand
                // click or by the default that loadBrands picks.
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
                // A brand click only changes brandId and the model list; products are reloaded
                // only when a model is picked.
                brandId = dataBean.getId();
                // A brand with no models gets a new image as the empty view and cleared model
                // data. A null model list would throw here.
                if (dataBean.getModel().size() != 0) {
                    bTypeAdapter.setType(dataBean.getTopic());
                    bTypeAdapter.setNewData(dataBean.getModel());
                }else {
                    ImageView imageView =new ImageView(context);
                    imageView.setImageResource(R.mipmap.ko);
                    imageView.setPadding(25,25,25,25);
                    bTypeAdapter.setEmptyView(imageView);
                    bTypeAdapter.setNewData(null);
                }
            }
        });
    }

    /**
     * Fetches the category list for the current user id and fills the given adapter. The loading
     * and error views are shown inside loadingContainer through getLoadingTargetView.
     */
    private void loadCategories(final NjlbAdapter njlbAdapter) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", BaseApplication.getInstance().getUserStorage().getUid() + "");
        HttpManager.get("http://app.example/Api/Product/getCategory", params, context, new HttpManager.ResultCallback<CategoryBean>() {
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
                // The reload listener is empty, so tapping retry here starts no new request,
                // unlike the one in loadProducts.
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

                // An empty list keeps the categories from an earlier open, because the adapter is
                // only replaced when data arrives.
                if (bean.getData().size() > 0) {
                    njlbAdapter.setNewData(bean.getData());
                }
            }


        });
    }

    /**
     * Fetches brands and fills the left list. On success it also picks the first brand as the
     * default, setting brandId and showing that brand's models. Example: brands [A with m1, m2; B]
     * gives brandId = A's id and the right list m1, m2. The label is not changed and products are
     * not reloaded.
     */
    private void loadBrands(final BrandAdapter adapter) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", BaseApplication.getInstance().getUserStorage().getUid() + "");
        HttpManager.get("http://app.example/Api/Product/getBrand", params, context, new HttpManager.ResultCallback<BrandBean>() {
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
                    // Set even if the user never taps a brand, so the next loadProducts call sends
                    // this brandid.
                    brandId = bean.getData().get(0).getId();
                    if (bean.getData().get(0).getModel().size() != 0) {
                        bTypeAdapter.setNewData(bean.getData().get(0).getModel());
                    }else {
                        bTypeAdapter.setNewData(null);
                    }
                }
            }


        });
    }

    @Override
    public void initView() {
        // Every id must exist in activity_main; a missing one leaves its field null, and the later
        // listener setup would throw.
        mineIcon = findViewById(R.id.iv_mine);
        messageIcon = findViewById(R.id.iv_message);
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.swip);
        loadingContainer = findViewById(R.id.fra_net);

        myOrderButton = findViewById(R.id.bt_wddd);
        selectProductButton = findViewById(R.id.bt_sccp);
        agencyButton = findViewById(R.id.bt_djdl);

        navigationView = findViewById(R.id.nav_view);
        drawerLayout = findViewById(R.id.drawer_layout);

        njlbLayout = findViewById(R.id.ll_njlb);
        njlbArrow = findViewById(R.id.iv_njlb);

        ppxhLayout = findViewById(R.id.ll_ppxh);
        ppxhArrow = findViewById(R.id.iv_ppxh);

        fkfsLayout = findViewById(R.id.ll_fkfs);
        fkfsArrow = findViewById(R.id.iv_fkfs);

        njlbText = findViewById(R.id.tv_njlb);
        ppxhText = findViewById(R.id.tv_ppxh);
        fkfsText = findViewById(R.id.tv_fkfs);
        orderDot = findViewById(R.id.isdot);
        messageDot = findViewById(R.id.isdot2);

    }

    @Override
    protected View getLoadingTargetView() {
        // The base class places its loading, empty and error views in this container, so the list
        // area is covered while a request is pending.
        return loadingContainer;
    }

    @Override
    protected void initWidget() {
        // Registering lets onEventMain receive UpDataEvent posts while this activity is
        // registered.
        EventBus.getDefault().register(this);
        // On devices below API 23 this does nothing, because storage access there is granted at
        // install time.
        checkStoragePermission();

        productAdapter = new ProductAdapter(3, MainActivity.this, this.getSupportFragmentManager(), "0");
        // 填充测试数据
        final List<BaseBean> datas = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            datas.add(new BaseBean());
        }
        // The divider uses the app_background color and a height of 1dp converted to pixels.
        recyclerView.addItemDecoration(Divider.a()
                .b(ContextCompat.getColor(context, R.color.app_background)).a(CommonUtil.dp2px(1.0F))
                .c(0).a());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(productAdapter);


        // Header index 0 is the first header view of the drawer; its avatar, name and phone views
        // are looked up inside it.
        headerView = navigationView.getHeaderView(0);
        avatarView = headerView.findViewById(R.id.imageView);
        usernameText = headerView.findViewById(R.id.tv_username);
        phoneText = headerView.findViewById(R.id.tv_phone);

        // Storage and user are checked for null, so the header stays empty when no user is stored
        // yet.
        if (BaseApplication.getInstance().getUserStorage() != null && BaseApplication.getInstance().getUserStorage().getUser() != null) {
            GlideImageLoader.loadImage(BaseApplication.getInstance().getUserStorage().getUserFace(), avatarView);
            usernameText.setText(BaseApplication.getInstance().getUserStorage().getUser().getNickname());
            phoneText.setText(BaseApplication.getInstance().getUserStorage().getUser().getPhone());
        }

        // Most items close the drawer after navigating; the contact and settings items leave it
        // open.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                if (item.getItemId() == R.id.nav_ztcp) {
                    ARouter.getInstance().build("/app/MainPushActivity").navigation();

                    drawerLayout.closeDrawers();
                } else if (item.getItemId() == R.id.nav_ppsq) {
                    ARouter.getInstance().build("/app/AgentActivity").navigation();
                    drawerLayout.closeDrawers();

                } else if (item.getItemId() == R.id.nav_wdqb) {
                    ARouter.getInstance().build("/app/WalletActivity").navigation();
                    drawerLayout.closeDrawers();

                } else if (item.getItemId() == R.id.nav_rz) {
                    ARouter.getInstance().build("/app/CertificationActivity").navigation();
                    drawerLayout.closeDrawers();

                } else if (item.getItemId() == R.id.nav_lxwm) {

                    // Opens the shared web view route with a fixed page URL and a title shown by
                    // that screen.
                    ARouter.getInstance().build("/code/BaseWebViewActivity").withString("url","http://app.example/Mobile/Index/copyright.html").withString("title","联系我们").navigation();

                } else if (item.getItemId() == R.id.nav_setting) {

                    Intent intent = new Intent(MainActivity.this,AppSetActivity.class);
                    startActivity(intent);

                }
                // Returning false leaves the tapped item unchecked in the drawer menu.
                return false;
            }
        });

        //下拉刷新数据
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh spinner is stopped in loadProducts' onFinish, so it also stops after
                // a failure.
                pageIndex = 0;
                loadProducts();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            //滑到底部时加载下一页
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This check runs on every onScrolled call, so each callback that lands at the
                // bottom while no page is on the way advances pageIndex and starts the next request.
                if (isAtBottom(recyclerView) && !loading) {
                    pageIndex++;
                    loadProducts();
                }

            }
        });

        // 菜单图标显示原来的颜色
        navigationView.setItemIconTintList(null);

        productAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped product's gid is passed so the detail screen can load that product.
                SelectProductBean.DataBean dataBean =  (SelectProductBean.DataBean)adapter.getData().get(position);
                ARouter.getInstance().build("/app/OrderDetailsActivity").withString("gid",dataBean.getGid()).navigation();
            }
        });
    }

    /**
     * Bottom is reached when the visible extent plus the scrolled offset covers the whole range.
     * Example: extent 800, offset 1200, range 2000 gives 2000 >= 2000, so true. A list shorter
     * than the screen has offset 0 and extent >= range, so it counts as at the bottom.
     */
    protected boolean isAtBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }

        int scrollExtent = recyclerView.computeVerticalScrollExtent();
        int scrollOffset = recyclerView.computeVerticalScrollOffset();
        int scrollRange = recyclerView.computeVerticalScrollRange();
        return (scrollExtent + scrollOffset) >= scrollRange;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from any screen opened here reloads the first page with the current filters.
        pageIndex =0;

        loadProducts();

    }

    /**
     * Builds the query from the user id, the page and each filter that is set, then loads one
     * page. Example: pageIndex 2, categoryId "5" and payType "0" send userid, index=2, limit=10
     * and ctag=5. A result for page 0 replaces the list, and a later page is appended.
     */
    private void loadProducts() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", BaseApplication.getInstance().getUserStorage().getUid() + "");
        params.put("index", pageIndex + "");
        params.put("limit", pageSize + "");
        if (!CommonUtil.isEmpty(categoryId)) {
            params.put("ctag", categoryId);
        }
        if (!CommonUtil.isEmpty(brandId)) {
            params.put("brandid", brandId);
        }
        if (!CommonUtil.isEmpty(modelId)) {
            params.put("modelid", modelId);
        }
        // "0" comes from the popup's all option, so that choice sends no paytype, the same as
        // null.
        if (!CommonUtil.isEmpty(payType)&&!payType.equals("0")) {
            params.put("paytype", payType);
        }

        HttpManager.get("http://app.example/Api/Agent/myProduct", params, context, new HttpManager.ResultCallback<SelectProductBean>() {
            @Override
            public void onStart() {
                showLoading("");
                // Set on start so the scroll listener does not request another page until onFinish
                // clears it.
                loading = true;
            }

            @Override
            public void onFinish() {
                hideLoading();
                refreshLayout.setRefreshing(false);
                loading = false;
            }

            @Override
            public void onFailure(Request request, Exception e) {

                // The toast shows a connection message when the network is down and the exception
                // text otherwise.
                if (!NetworkUtils.isNetworkConnected(context)) {
                    CommonUtil.showToast("网络未连接");
                } else {
                    CommonUtil.showToast(e.toString());
                }
                // Retry calls loadProducts with the same pageIndex, so it requests the page that
                // failed.
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        loadProducts();
                    }
                });

            }

            @Override
            public void onSuccess(SelectProductBean bean) {
                // A null body shows the empty state and leaves products and the list unchanged.
                if (bean == null) {
                    showEmpty("");
                    return;
                }
                products = bean.getData();

                // This reads the response-level flag; a null flag would throw here.
                if (bean.getIsdot().equals("1")) {
                    messageDot.setVisibility(View.VISIBLE);
                } else {
                    messageDot.setVisibility(View.GONE);
                }
                // The first product's isdot flag drives orderDot, while the response-level isdot
                // above drives messageDot. When the page is empty, orderDot keeps whatever state it
                // had before.
                if (products != null && products.size() > 0) {
                    if (products.get(0).getIsdot().equals("1")) {
                        orderDot.setVisibility(View.VISIBLE);
                    } else {
                        orderDot.setVisibility(View.GONE);
                    }
                }

                // For page 0, an empty result shows a toast and clears the list. Otherwise the
                // list is replaced, and fewer than pageSize items marks the end. Example: 7 items
                // with pageSize 10 are shown and no more pages are expected.
                if (pageIndex == 0) {
                    if (products == null || products.size() == 0) {
                        CommonUtil.showToast("暂无数据");
                        productAdapter.setNewData(null);
                        return;
                    }
                    if (products != null && products.size() > 0) {
                        productAdapter.setNewData(products);
                    } else {
                        productAdapter.setNewData(null);
                    }
                    if (products == null || products.size() < pageSize) {
                        productAdapter.loadMoreEnd();
                    }

                    productAdapter.setNewData(products);

                } else if (products != null) {
                    productAdapter.loadMoreComplete();
                    productAdapter.addData(products);
                    if (products.size() < pageSize) {
                        productAdapter.loadMoreEnd();
                    }
                }
            }


        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 2000 ms exit. Example: with last = 0, a press at 10000 shows the
        // toast and stores 10000; a press at 11500 is 1500 ms later, so the app exits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                CommonUtil.showToast("再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                moveTaskToBack(false);
                // All activities tracked by ActivityBinder are finished before System.exit ends
                // the process.
                ActivityBinder.getInstance().finishAllActivities();
                System.exit(0);
            }
            // Returning true consumes the back key, so the default back handling never finishes
            // this activity on its own.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void checkStoragePermission() {
        // Runtime permission requests exist from API 23 on, so older devices skip the request.
        if (Build.VERSION.SDK_INT >= 23) {
            requestWriteStoragePermission();
        }
    }

    @TargetApi(23)
    private void requestWriteStoragePermission() {
        // The result arrives asynchronously in accept; only a denial that can be asked again shows
        // a toast.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.b(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .subscribe(new Consumer<com.tbruyelle.rxpermissions2.a>() {
                    @Override
                    public void accept(com.tbruyelle.rxpermissions2.a permission) throws Exception {
                        if (permission.b) {
                            // 用户已经同意该权限
                        } else if (permission.c) {
                            // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                            CommonUtil.showToast("已拒绝权限请求");
                        } else {
                            // 用户拒绝了该权限，并且选中『不再询问』
                        }
                    }

                });
    }

    @Override
    protected void onDestroy() {
        // Only the base class cleanup runs here; nothing registered in initWidget is undone.
        super.onDestroy();

    }

    /**
     * Builds the payment-type popup from dialog_fkfs at full width and content height each time.
     * Each option sets payType, updates the label and reloads page 0.
     */
    private void showFkfsPopup() {
        fkfsPopup = new EasyPopup(this)
                .a(R.layout.dialog_fkfs, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .a(0)
                .a(true)
                .b(true)
                .a(0.4f)
                .b(Color.GRAY)
                .a(recyclerView)
                .b();
        fkfsPopup.a(fkfsLayout, 0, 0);

        // All option views are looked up inside the popup's layout, so these ids belong to
        // dialog_fkfs and not to activity_main.
        LinearLayout all = fkfsPopup.c(R.id.ll_all);

        LinearLayout fullPayOption = fkfsPopup.c(R.id.ll_aliPay);
        CheckBox fullPayCheck = fkfsPopup.c(R.id.che_aliSelect);
        LinearLayout installmentOption = fkfsPopup.c(R.id.ll_weiPay);
        CheckBox installmentCheck = fkfsPopup.c(R.id.che_weiSelect);
        CheckBox allCheck = fkfsPopup.c(R.id.che_balance);

        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "0" is stored instead of null, and loadProducts leaves this value out of the
                // query.
                payType ="0";

                fkfsText.setText("付款方式");

                fkfsPopup.h();
                pageIndex = 0;
                loadProducts();

            }
        });

        fullPayOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType ="1";

                fkfsText.setText("全款");

                fkfsPopup.h();
                pageIndex = 0;
                loadProducts();
            }
        });

        installmentOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                payType ="2";

                fkfsText.setText("分期");

                fkfsPopup.h();
                pageIndex = 0;
                loadProducts();
            }
        });

        // The arrow switches to xiala here and back to shangla in the dismiss listener below.
        if (fkfsPopup.g()) {
            fkfsArrow.setImageResource(R.mipmap.xiala);
        }
        fkfsPopup.a(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                fkfsArrow.setImageResource(R.mipmap.shangla);
                // Nulling the field means the next tap builds a new popup, as showFkfsPopup always
                // does.
                fkfsPopup = null;
            }
        });
    }

    /**
     * Categories are fetched again on every open. The adapter is a shared field, so the previous
     * list shows until the new response replaces it.
     */
    private void showNjlbPopup() {
        njlbPopup = new EasyPopup(this)
                .a(R.layout.dialog_njlb, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .a(0)
                .a(true)
                .b(true)
                .a(0.4f)
                .b(Color.GRAY)
                .a(recyclerView)
                .b();
        njlbPopup.a(njlbLayout, 0, 0);

        RecyclerView rlView = njlbPopup.c(R.id.rl_view);

        // The request starts before the adapter is attached, which works because the response
        // fills the same adapter object that is attached below.
        loadCategories(njlbAdapter);

        rlView.addItemDecoration(Divider.a()
                .b(ContextCompat.getColor(context, R.color.app_background)).a(CommonUtil.dp2px(1.0F))
                .c(0).a());
        rlView.setLayoutManager(new LinearLayoutManager(context));
        rlView.setAdapter(njlbAdapter);
        if (njlbPopup.g()) {
            njlbArrow.setImageResource(R.mipmap.xiala);
        }

        njlbPopup.a(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                njlbArrow.setImageResource(R.mipmap.shangla);
                njlbPopup = null;
            }
        });

    }

    /**
     * The brand and model adapters are shared across opens, so the brand click listener set in
     * initListener stays on the list shown.
     */
    private void showPpxhPopup() {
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

        // Left shows brands and right shows the models of the brand picked on the left.
        RecyclerView left = ppxhPopup.c(R.id.rl_left);
        RecyclerView right = ppxhPopup.c(R.id.rl_right);

        right.addItemDecoration(Divider.a()
                .b(ContextCompat.getColor(context, R.color.app_background)).a(CommonUtil.dp2px(1.0F))
                .c(0).a());
        right.setLayoutManager(new LinearLayoutManager(context));
        left.addItemDecoration(Divider.a()
                .b(ContextCompat.getColor(context, R.color.app_background)).a(CommonUtil.dp2px(1.0F))
                .c(0).a());
        left.setLayoutManager(new LinearLayoutManager(context));

        // Each open resets brandId to the first brand once the response arrives, even if another
        // brand was chosen earlier.
        loadBrands(brandAdapter);

        left.setAdapter(brandAdapter);
        right.setAdapter(bTypeAdapter);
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
     * Delivered on the main thread because it updates views. Unlike initWidget, it reads the user
     * without a null check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(UpDataEvent event) {
        // Reloads avatar, nickname and phone from storage so the drawer header shows the latest
        // user data.
        GlideImageLoader.loadImage(BaseApplication.getInstance().getUserStorage().getUserFace(), avatarView);
        usernameText.setText(BaseApplication.getInstance().getUserStorage().getUser().getNickname());
        phoneText.setText(BaseApplication.getInstance().getUserStorage().getUser().getPhone());
    }

    protected int getTitleBarMode() {
        return 0;
    }

    @Override
    protected String getTitleText() {
        // Title shown in the base class title bar.
        return "电视可销售的产品";
    }

    protected boolean isBackVisible() {
        return false;
    }

    @Override
    protected int getStatusBarColorRes() {
        // Status bar color resource used by the base class.
        return R.color.colorAccent;
    }
}
