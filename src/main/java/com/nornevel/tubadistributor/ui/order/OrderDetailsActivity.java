/*
 * Shows one product's details, fetched by the id passed in the launch extras, and lets the user
 * delist it or submit subsidy, profit and freight values. The base class's hooks run in turn:
 * initParams reads the extras, initView binds the views and initWidget sets their starting state.
 * initData then calls getProductDetail, which fills the screen and caches productData. The edit
 * button needs that cached data before it opens the dialog, and a successful setRebate calls
 * getProductDetail again to refresh the screen. The editMode field is shared state that the popup
 * menu sets and the field listeners check.
 */
package com.nornevel.tubadistributor.ui.order;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.adapter.DlAdapter;
import com.nornevel.tubadistributor.adapter.PjAdapter;
import com.nornevel.tubadistributor.bean.ProDetailBean;
import com.nornevel.tubadistributor.util.StringValidator;
import com.nornevel.tubadistributor.view.ProgressWebView;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.ui.picviewpage.ImagesActivity;
import com.prinelio.base_code.utils.BannerImageLoader;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.DensityUtils;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.prinelio.base_code.widget.dialogfragment.CustomDialog;
import com.prinelio.base_code.widget.dialogfragment.DialogFactory;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.zrq.divider.Divider;
import com.zyyoona7.popup.EasyPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * The activity is opened through this ARouter path, and callers pass the product id as "gid" and
 * may pass a boolean "select".
 */
@Route(path = "/app/OrderDetailsActivity")
public class OrderDetailsActivity extends BaseActivity {

    private RecyclerView rvDealer;
    private RecyclerView rvComment;
    private TextView tvComment;
    private Button btnAddProduct;
    private ImageView ivMenu;
    private LinearLayout llService;
    private TextView tvBrand;
    private TextView tvFactoryPrice;
    private TextView tvPayType;
    private TextView tvFreightType;
    private TextView tvParam;
    private TextView tvFeature;
    private Banner banner;
    private QMUIRoundButton btnBroker;
    private TextView tvBrokerMoney;
    private TextView tvSellCount;
    private TextView tvRebate;
    private TextView tvMarketPrice;
    private TextView tvCompany;
    private QMUIRoundButton btnEdit;
    private ImageView ivVideo;
    private TextView tvBroker;
    private TextView tvUnifiedPrice;
    private TextView tvInstallment;
    private ImageView ivBack;
    private LinearLayout llTips;
    private TextView tvGroupTime;
    private TextView tvFreight;
    private TextView tvAgentBroker;
    private LinearLayout llAgentBrokerOut;
    private ProgressWebView webView;
    private TextView tvProductDetail;
    /**
     * Read from the "gid" extra; it is sent as "id" to the detail and delete requests and as "gid"
     * to setRebate.
     */
    private String productId;
    /**
     * Stays null until the first successful detail response, so the edit button ignores taps until
     * then and the rebate dialog can read pt and prices from it.
     */
    private ProDetailBean.DataBean productData;
    /**
     * Only a file name; the video click adds it to a fixed server prefix, and an empty value hides
     * the video icon on load.
     */
    private String videoUrl;
    private String productName;
    private LinearLayout llDetails;
    /**
     * When true, initWidget hides the service row and the menu icon, so neither the edit state nor
     * the delete action can be reached.
     */
    private boolean selectMode;
    /**
     * Set on each detail load by string concatenation, so a null rebate or rebate money is stored
     * as the text "null".
     */
    private String rebateText, rebateMoneyText;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_orderdetails;
    }

    @Override
    protected boolean needsToolbar() {
        // No toolbar is requested; the layout has its own back icon, ivBack, which finishes the
        // activity.
        return false;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected void initParams() {
        super.initParams();
        productId = extras.getString("gid");
        // getBoolean defaults to false, so a launch without "select" shows the full screen with
        // the menu and the service row.
        selectMode = extras.getBoolean("select", false);
    }

    @Override
    protected void initListener() {
        // A new popup is built on each tap of the menu icon, and its two items are wired up after
        // it is created.
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EasyPopup easyPopup = new EasyPopup(OrderDetailsActivity.this)
                        .a(R.layout.pop_menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .a(R.style.DialogTopmAnim)
                        .a(true)
                        .b(true)
                        .a(0f)
                        .b(Color.GRAY)
                        .b();
                easyPopup.a(ivMenu, 25, 25);
                // The update item switches the screen into its edit state: it shows the
                // add-product button, hides the details section and makes the field rows clickable
                // again after initWidget disabled them.
                easyPopup.c(R.id.tv_update).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnAddProduct.setVisibility(View.VISIBLE);
                        llDetails.setVisibility(View.GONE);
                        tvBrand.setClickable(true);
                        tvFactoryPrice.setClickable(true);
                        tvPayType.setClickable(true);
                        tvFreightType.setClickable(true);
                        tvParam.setClickable(true);
                        tvFeature.setClickable(true);
                        // This is the flag every field listener checks; nothing in this class sets
                        // it back to 0, so once set the edit state lasts until the activity
                        // finishes.
                        editMode = 1;
                        easyPopup.h();
                    }
                });
                // The popup is hidden right after delProduct is called, without waiting for the
                // request, whose callbacks then show the loading state and the result.
                easyPopup.c(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delProduct();
                        easyPopup.h();
                    }
                });

            }
        });
        llService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service row only navigates to the unsold-area screen in the edit state; in
                // the view state the tap is ignored.
                if (editMode == 0)
                    return;
                ARouter.getInstance().build("/app/UnSalesAreaActivity").navigation();
            }
        });
        // Besides setClickable(false) in initWidget, the editMode check keeps this tap inert in
        // the view state; in the edit state the handler has no further step, and the same holds
        // for the next four listeners.
        tvBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode == 0)
                    return;
            }
        });
        tvFactoryPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode == 0)
                    return;
            }
        });
        tvPayType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode == 0)
                    return;
            }
        });
        tvParam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode == 0)
                    return;
            }
        });
        tvFeature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode == 0)
                    return;
            }
        });
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the detail request succeeds are dropped, because the dialog reads pt
                // and prices from productData.
                if (productData == null)
                    return;
                showSetRebateDialog(); //修改提交
            }
        });
        ivVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is opened only when the detail response gave a video name, and it
                // gets the product name set from that same response.
                if (!CommonUtil.isEmpty(videoUrl)) {
                    ARouter.getInstance().build("/app/VideoPlayActivity")
                            .withString("name", productName)
                            .withString("url", "http://tv.service.example/uploads/files/" + videoUrl)
                            .navigation();
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Delists the product with the user id and product id; a success flag of 1 shows a toast and
     * closes the screen, any other value shows the server's message and keeps the screen open.
     */
    private void delProduct() {
        Map<String, String> params = new HashMap<>();
        // Adding an empty string turns the uid into text, whatever type getUid returns, because
        // the parameter map holds only strings.
        params.put("userid", BaseApplication.getInstance().getUserStorage().getUid() + "");
        params.put("id", productId);
        HttpManager.get("http://tv.service.example/Api/Agent/delMyProduct", params, mContext,
                new HttpManager.ResultCallback<BaseBean>() {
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
                        // The reload listener is empty, so a reload tap on the error view starts
                        // no new request.
                        showError("", new LoadingHelperView.OnClickReLoadListener() {
                            @Override
                            public void onClickReLoading() {

                            }
                        });
                    }

                    @Override
                    public void onSuccess(BaseBean response) {

                        // A null body puts the screen into its empty state and leaves it open.
                        if (response == null) {
                            showEmpty("");
                            return;
                        }
                        if (response.getSuccess() == 1) {
                            CommonUtil.showToast("下架成功");
                            finish();
                        } else {
                            CommonUtil.showToast(response.getMsg());
                        }

                    }
                });
    }

    //提交设置代理和运费
    private void showSetRebateDialog() {
        // The dialog is anchored at Gravity.BOTTOM and is as wide as the screen, with the width
        // taken from DensityUtils.
        CustomDialog customDialog = DialogFactory.createDialog(getSupportFragmentManager(), "1", R.layout.dialog_addproduct,
                Gravity.BOTTOM,
                0,
                DensityUtils.getScreenWidth(mContext),
                0,
                0.5f,
                false);
        // The input views are looked up inside this callback because the dialog hands over its
        // view only here, so this findViewById searches the dialog's own view rather than the
        // activity's.
        customDialog.setOnBindViewListener(new CustomDialog.OnBindViewListener() {
            @Override
            public void getBindView(View view) {
                final EditText edBt = view.findViewById(R.id.ed_bt);
                final EditText edFl = view.findViewById(R.id.ed_fl);
                final EditText edPost = view.findViewById(R.id.ed_post);
                LinearLayout llFl = view.findViewById(R.id.ll_fl);
                LinearLayout llType = view.findViewById(R.id.ll_type);
                QMUIRoundButton btn = view.findViewById(R.id.button);
                TextView tvTgj = view.findViewById(R.id.tv_tgj);
                TextView tvFlj = view.findViewById(R.id.tv_flj);
                // pt "2" shows the profit input row and shows the origin price; any other pt hides
                // that row and shows the web price, and the type row is hidden in both cases.
                if (productData.getPt().equals("2")) {
                    llFl.setVisibility(View.VISIBLE);
                    llType.setVisibility(View.GONE);
                    tvTgj.setText(productData.getOriginprice());
                } else {
                    llFl.setVisibility(View.GONE);
                    llType.setVisibility(View.GONE);
                    tvTgj.setText(productData.getWebprice());
                }
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (productData.getPt().equals("2")) {
                            // For pt "2" all three inputs are required, and the profit input is
                            // checked first, then subsidy, then freight, so only one toast is
                            // shown. For example, profit "5", subsidy empty and freight "10" skip
                            // the profit toast and stop at the subsidy toast.
                            if (CommonUtil.isEmpty(edBt.getText().toString())
                                    || CommonUtil.isEmpty(edFl.getText().toString())
                                    || CommonUtil.isEmpty(edPost.getText().toString())
                                    ) {
                                // Each branch returns, so on an empty input the dialog stays open
                                // with the values already typed.
                                if (CommonUtil.isEmpty(edFl.getText().toString())) {
                                    CommonUtil.showToast("利润不能为空");
                                    return;
                                } else if (CommonUtil.isEmpty(edBt.getText().toString())) {
                                    CommonUtil.showToast("补贴不能为空");
                                    return;
                                } else if (CommonUtil.isEmpty(edPost.getText().toString())) {
                                    CommonUtil.showToast("运费不能为空");
                                    return;
                                }
                            } else {
                                // The inputs map onto the request as subsidy to rebate, profit to
                                // broker and freight to freight.
                                setRebate(edBt.getText().toString(),
                                        edFl.getText().toString(),
                                        edPost.getText().toString()
                                );
                            }
                        } else {
                            // Outside pt "2" the profit row is hidden, so only subsidy and freight
                            // are checked, and whatever is in the profit input, usually an empty
                            // string, is sent as broker.
                            if (CommonUtil.isEmpty(edBt.getText().toString())) {
                                CommonUtil.showToast("补贴不能为空");
                                return;
                            } else if (CommonUtil.isEmpty(edPost.getText().toString())) {
                                CommonUtil.showToast("运费不能为空");
                                return;
                            } else {
                                setRebate(edBt.getText().toString(),
                                        edFl.getText().toString(),
                                        edPost.getText().toString()
                                );
                            }

                        }
                        // This line is reached only after setRebate was called, because every
                        // failed check returns first; the dialog therefore closes while the
                        // request is still pending.
                        customDialog.dismiss();
                    }
                });
                // The dismiss listener has no body, so closing the dialog leaves the screen as it
                // is.
                customDialog.setOnDismissListener(new CustomDialog.onDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
            }
        });
    }


    /**
     * 设置利润/补贴
     */
    private void setRebate(String rebate, String broker, String freight) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", BaseApplication.getInstance().getUserStorage().getUid() + "");
        params.put("gid", productId);
        params.put("rebate", rebate);
        params.put("broker", broker);
        params.put("freight", freight);
        HttpManager.get("http://tv.service.example/Api/Agent/setRebate", params, mContext,
                new HttpManager.ResultCallback<BaseBean>() {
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
                    public void onSuccess(BaseBean response) {

                        if (response == null) {
                            showEmpty("");
                            return;
                        }
                        if (response.getSuccess() == 1) {
                            CommonUtil.showToast("设置成功");
                            // The whole detail request runs again, which refills every field and
                            // resets the banner from the new response.
                            getProductDetail();
                        } else {
                            CommonUtil.showToast(response.getMsg());
                        }
                    }
                });
    }


    @Override
    public void initView() {
        // Every view is bound here because the field setup, listeners and detail callback that
        // follow all use these references.
        llDetails = findViewById(R.id.ll_details);
        rvDealer = findViewById(R.id.recycler_dl);
        tvComment = findViewById(R.id.tv_pj);
        rvComment = findViewById(R.id.recycler_pj);
        btnAddProduct = findViewById(R.id.bt_cxtj);
        ivMenu = findViewById(R.id.iv_menu);
        llService = findViewById(R.id.ll_zxfw);
        tvBrand = findViewById(R.id.tv_pp);
        tvFactoryPrice = findViewById(R.id.tv_tgj);
        tvPayType = findViewById(R.id.tv_fkfs);
        tvFreightType = findViewById(R.id.tv_yf);
        tvParam = findViewById(R.id.tv_cs);
        tvFeature = findViewById(R.id.tv_td);
        banner = findViewById(R.id.banner);
        btnBroker = findViewById(R.id.bt_broker);
        tvBrokerMoney = findViewById(R.id.tv_brokermoney);
        tvSellCount = findViewById(R.id.tv_sellcount);
        tvRebate = findViewById(R.id.tv_rebate);
        tvMarketPrice = findViewById(R.id.tv_scj);
        tvCompany = findViewById(R.id.tv_sccj);
        btnEdit = findViewById(R.id.tv_xg);
        ivVideo = findViewById(R.id.iv_video);
        tvBroker = findViewById(R.id.tv_broker);
        tvUnifiedPrice = findViewById(R.id.tv_tyj);
        tvInstallment = findViewById(R.id.tv_fq);
        ivBack = findViewById(R.id.iv_back);
        llTips = findViewById(R.id.tips);
        // The time line of the group-buy tips row has the generic id "text" and is filled only
        // when isgroup is "1".
        tvGroupTime = findViewById(R.id.text);
        tvFreight = findViewById(R.id.tv_freight);
        tvAgentBroker = findViewById(R.id.desc);
        llAgentBrokerOut = findViewById(R.id.desc_out);
        webView = findViewById(R.id.webview);
        tvProductDetail = findViewById(R.id.product_detail);


    }

    @Override
    protected void initWidget() {
        // Hiding the service row and the menu is the only effect of selectMode; the detail fetch
        // and the edit button still work in that mode.
        if (selectMode) {
            llService.setVisibility(View.GONE);
            ivMenu.setVisibility(View.GONE);
        }
        // The field rows start out not clickable; the update item in the menu is what turns them
        // back on, together with editMode.
        tvBrand.setClickable(false);
        tvFactoryPrice.setClickable(false);
        tvPayType.setClickable(false);
        tvFreightType.setClickable(false);
        tvParam.setClickable(false);
        tvFeature.setClickable(false);
        tvFeature.setFocusable(false);

        DlAdapter dlAdapter = new DlAdapter();
        PjAdapter pjAdapter = new PjAdapter();
        // Both lists get a 1dp divider in the app background colour and a vertical
        // LinearLayoutManager; the adapters are attached empty.
        rvDealer.addItemDecoration(Divider.a()
                .b(ContextCompat.getColor(mContext, R.color.app_background))
                .a(CommonUtil.dp2px(1.0f)).c(0).a());
        rvDealer.setLayoutManager(new LinearLayoutManager(mContext));
        rvComment.addItemDecoration(Divider.a()
                .b(ContextCompat.getColor(mContext, R.color.app_background))
                .a(CommonUtil.dp2px(1.0f)).c(0).a());
        rvComment.setLayoutManager(new LinearLayoutManager(mContext));

        rvDealer.setAdapter(dlAdapter);
        rvComment.setAdapter(pjAdapter);
    }

    protected int getMenuResId() {
        return 0;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // The detail fetch starts once the views are ready, and its callback fills them.
        getProductDetail();
    }

    /**
     * Used both for the first load and for the refresh after setRebate; a null response or null
     * data shows the server message if there is one, then closes the screen.
     */
    private void getProductDetail() {

        Map<String, String> params = new HashMap<>();
        params.put("userid", BaseApplication.getInstance().getUserStorage().getUid() + "");
        params.put("id", productId);
        HttpManager.get("http://tv.service.example/Api/Agent/proDetail", params, mContext,
                new HttpManager.ResultCallback<ProDetailBean>() {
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
                    public void onSuccess(ProDetailBean response) {

                        if (response == null || response.getData() == null) {
                            showEmpty("");
                            if (response != null && response.getMsg() != null) {
                                CommonUtil.showToast(response.getMsg());
                            }
                            finish();
                            return;
                        }

                        // The cached data is what the edit button and the rebate dialog read, so
                        // it must be set before any later click is handled.
                        productData = response.getData();
                        productName = productData.getProductname();
                        tvBrand.setText(productData.getProductname());
                        tvFactoryPrice.setText(productData.getWebprice());
                        // Only an isgroup value of "1" shows the tips row with the group dates;
                        // any other value hides it.
                        if (productData.getIsgroup().equals("1")) {
                            llTips.setVisibility(View.VISIBLE);
                            tvGroupTime.setText("活动起止日期:" + productData.getGrouptime());
                        } else {
                            llTips.setVisibility(View.GONE);
                        }
                        // An empty uri hides both the web view and its heading; otherwise both are
                        // shown and the page is loaded.
                        if (StringValidator.isEmpty(productData.getUri())) {
                            webView.setVisibility(View.GONE);
                            tvProductDetail.setVisibility(View.GONE);
                        } else {
                            webView.setVisibility(View.VISIBLE);
                            tvProductDetail.setVisibility(View.VISIBLE);
                            webView.loadPage(productData.getUri());
                        }
                        List<String> bannerList = productData.getAnglepic();
                        videoUrl = productData.getVideo();
                        // The icon is only ever hidden here, so after a refresh it stays hidden
                        // even if a video later appears.
                        if (CommonUtil.isEmpty(videoUrl)) {
                            ivVideo.setVisibility(View.GONE);
                        }
                        // The cast works only if getAnglepic returns an ArrayList at runtime; a
                        // List of another type would throw ClassCastException here.
                        setupBanner(banner, (ArrayList<String>) bannerList);
                        //支付方式
                        List<String> paytypeList = productData.getPaytype();
                        // Pay types are joined with " / ", so ["A", "B"] shows as "A / B".
                        tvPayType.setText(joinList(paytypeList, " / "));
                        //分期付款
                        tvInstallment.setVisibility(View.GONE);
                        //已售
                        tvSellCount.setText("已售：" + productData.getSellcount() + "台");
                        List<String> parmList = productData.getParamtag();
                        tvParam.setText(joinList(parmList, "\n"));
                        List<String> featuretagList = productData.getFeaturetag();
                        tvFeature.setText(joinList(featuretagList, "\n"));

                        // Only pt "1" changes this label; for other values the layout's own text
                        // stays.
                        if (response.getData().getPt().equals("1")) {
                            tvUnifiedPrice.setText("全国统一价：");
                        }
                        tvMarketPrice.setText(productData.getMarketprice() + "元/台");
                        // setFlags replaces the paint's flags with strike-through and anti-alias,
                        // so the market price is drawn crossed out.
                        tvMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中线
                        tvCompany.setText(productData.getCompany());
                        tvBrokerMoney.setText("  预计￥" + productData.getBrokermoney());
                        //利润
                        btnBroker.setText("利润" + productData.getBroker() + "%");
                        tvFreight.setText(productData.getFreight());
                        tvBroker.setText("￥" + productData.getBrokermoney());
                        rebateText = productData.getRebate() + "";
                        rebateMoneyText = productData.getRebatemoney() + "";
                        // With a null rebate the label shows a fixed zero amount instead of the
                        // rebate money.
                        if (productData.getRebate() != null) {
                            tvRebate.setText("预计￥" + productData.getRebatemoney());
                        } else {
                            tvRebate.setText("预计￥0.0");
                        }
                        //代理话语
                        if (StringValidator.isEmpty(productData.getAgentbroker())) {
                            llAgentBrokerOut.setVisibility(View.GONE);
                        } else {
                            llAgentBrokerOut.setVisibility(View.VISIBLE);
                            tvAgentBroker.setText(productData.getAgentbroker());
                        }
                    }
                });


    }

    /**
     * Appends each item followed by the separator, then cuts off the last separator. For example,
     * ["a", "b"] with "\n" builds "a\nb\n" (length 4), and substring(0, 3) gives "a\nb". An empty
     * list leaves the buffer shorter than the separator, so "" is returned, and a null item is
     * appended as "null".
     */
    private String joinList(List<String> list, String split) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++)
            buffer.append(list.get(i) + split);
        if (buffer.length() < split.length())
            return buffer.toString();
        return buffer.substring(0, buffer.length() - split.length());
    }

    /**
     * The click handler copies the images into a new list and opens ImagesActivity with that list
     * as "image_attr" and the clicked index as "cur_position".
     */
    private void setupBanner(Banner banner, final ArrayList<String> images) {
        banner.a(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                ArrayList<String> data = new ArrayList<>();
                for (int j = 0; j < images.size(); j++) {
                    data.add(images.get(j));
                }
                Intent intent = new Intent(mContext, ImagesActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("image_attr", data);
                bundle.putInt("cur_position", position);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        //设置图片加载器
        banner.a(images)
                .a(new BannerImageLoader())
                .a(3000)
                .c(1)
                .b(6)
                .a();
    }

    /**
     * 0 is the view state and 1 the edit state; being a field initializer, it is already 0 when
     * the listeners are set up, even though it is declared last.
     */
    private int editMode = 0;
}
