/*
 * Shows one order's details and the actions allowed on it, fetched from the server by the order
 * number passed in the launch extras under "sn". initView binds the widgets, and initListener
 * attaches click handlers that read each button's current label to decide what to do. Every
 * onResume calls loadOrder, which fills the text fields and banner, then sets the visibility and
 * label of the pay, confirm, return and refund buttons from the order's state codes. The fetched
 * record is kept in orderData so handlers can forward it to other screens. Confirming receipt goes
 * through a dialog, sends a request, and reloads the order on success.
 */
package com.nornevel.tubadistributor.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.bean.OrderViewBean;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.ui.picviewpage.ImagesActivity;
import com.prinelio.base_code.utils.BannerImageLoader;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.prinelio.base_code.widget.dialog.BaseDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 订单详情
 */
@Route(path = "/app/StateOrderActivity")
public class StateOrderActivity extends BaseActivity {

    /**
     * Order number read from the extras; it is sent with both requests and passed to the payment,
     * refund and express-number screens.
     */
    private String orderSn;
    private Banner bannerView;
    private TextView goodsNameText;
    private TextView costPriceText;
    private TextView webPriceText;
    private TextView payTypeText;
    private TextView soldCountText;
    private TextView freightText;
    private TextView paramTagText;
    private TextView featureTagText;
    private QMUIRoundButton submitButton;
    private LinearLayout deliveryLayout;
    private View contentLayout;
    private QMUIRoundButton returnButton;
    private QMUIRoundButton payButton;
    private QMUIRoundButton refundButton;
    private QMUIRoundButton profitButton;
    private TextView commissionText;
    private TextView installmentText;
    private TextView companyText;
    /**
     * Last record returned by loadOrder, replaced on each successful reload; the refund, return
     * and pay handlers read it when navigating.
     */
    private OrderViewBean.DataBean orderData;
    private ImageView backImage;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_stateorder;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        super.initData();
        // Bundle.getString returns null when the "sn" key is absent, so the launcher must supply
        // it.
        orderSn = extras.getString("sn");
    }

    @Override
    protected void initListener() {
        // Handlers branch on label text, not on stored state, so the strings set in loadOrder act
        // as the state; a label changed there must be changed here too.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the "确认收货" label acts, and loadOrder sets it only when order_state is "2".
                if (submitButton.getText().equals("确认收货")) {
                    showConfirmDialog(1, 0);
                }
            }
        });

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "申请退货" first shows the free-return notice (type 0, action 1), which leads to the
                // refund screen titled for a return. "退货申请成功,请发货", set when th_status is "2",
                // opens express-number entry. Other labels such as "退货申请中" do nothing.
                if (returnButton.getText().equals("申请退货")) {
                    showConfirmDialog(0, 1);
                } else if (returnButton.getText().equals("退货申请成功,请发货")) {
                    ARouter.getInstance().build("/app/ExpressNumberActivity").withString("sn", orderSn).navigation();
                }

            }
        });

        refundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the refund screen directly with the whole order record, title and order
                // number, without the notice dialog used for returns.
                if (refundButton.getText().equals("申请退款")) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mData", orderData);
                    bundle.putString("title", "申请退款");
                    bundle.putString("sn", orderSn);
                    ARouter.getInstance().build("/app/RefundActivity").with(bundle).navigation();
                }
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount sent depends on the label: "付余款" (pay_state "2") sends the balance
                // from getLastprice, while "支付" (pay_state "1") sends getPayamount. Both use flag
                // 100.
                if (payButton.getText().equals("付余款")) {
                    ARouter.getInstance().build("/pay/DoPayActivity").withString("snlist", orderSn).withString("total", orderData.getLastprice()).withInt("flag", 100).navigation();
                } else if (payButton.getText().equals("支付")) {
                    ARouter.getInstance().build("/pay/DoPayActivity").withString("snlist", orderSn).withString("total", orderData.getPayamount()).withInt("flag", 100).navigation();
                }
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Left empty because loading happens in onResume, so the order refreshes whenever the screen
     * returns to the front, for example after paying or applying for a refund.
     */
    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected boolean needsToolbar() {
        // No toolbar is used; backImage in the layout closes the screen instead.
        return false;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    protected int getMenuResId() {
        return 0;
    }

    protected View getHeaderView() {
        return null;
    }

    @Override
    public void initView() {
        // initListener sets listeners on these fields, so this binding must have run before it.
        bannerView = findViewById(R.id.banner);
        goodsNameText = findViewById(R.id.tv_goods_name);
        costPriceText = findViewById(R.id.tv_costprice);
        webPriceText = findViewById(R.id.tv_webprice);
        payTypeText = findViewById(R.id.tv_fkfs);
        soldCountText = findViewById(R.id.tv_ys);
        freightText = findViewById(R.id.tv_yf);
        paramTagText = findViewById(R.id.tv_cs);
        featureTagText = findViewById(R.id.tv_td);
        submitButton = findViewById(R.id.tv_submit);
        deliveryLayout = findViewById(R.id.ll_fh);
        contentLayout = findViewById(R.id.ll);
        returnButton = findViewById(R.id.tv_cancle);
        payButton = findViewById(R.id.tv_fyk);
        profitButton = findViewById(R.id.bt_fl);
        commissionText = findViewById(R.id.tv_yj);
        refundButton = findViewById(R.id.tv_tk);
        installmentText = findViewById(R.id.tv_fq);
        companyText = findViewById(R.id.tv_csh);
        backImage = findViewById(R.id.iv_back);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here lets state changes made on the payment, refund or express screens show
        // when the user comes back.
        loadOrder();
    }



    /**
     * type chooses the text: 0 is the free-return notice and 1 the receipt confirmation. For type
     * 0, action picks the title given to the refund screen (1 return, 2 refund). For type 1, OK
     * calls confirmReceipt.
     */
    private void showConfirmDialog(final int type, final int action) {
        final BaseDialog dialog = new BaseDialog(activity, R.layout.dialog_wxts, 1f);
        dialog.cancelable(true).canceledOnTouchOutside(false).animation(R.style.DialogCentreAnim);
        TextView tv_des = (TextView) dialog.findView(R.id.tv_des);
        TextView ok = (TextView) dialog.findView(R.id.tv_ok);
        if (type == 0) {
            tv_des.setText("每个经销商一年可免费退货10次,退货运由平台承担");
            ok.setText("知道了");
        } else if (type == 1) {
            tv_des.setText("确定收货？");
            ok.setText("确定");
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before acting, so the dialog is gone before the next screen opens or
                // the request starts.
                dialog.dismissDialog();
                if (type == 0) {
                    if (action == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("mData", orderData);
                        bundle.putString("title", "申请退货");
                        bundle.putString("sn", orderSn);
                        ARouter.getInstance().build("/app/RefundActivity").with(bundle).navigation();
                    } else if (action == 2) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("mData", orderData);
                        bundle.putString("title", "申请退款");
                        bundle.putString("sn", orderSn);
                        ARouter.getInstance().build("/app/RefundActivity").with(bundle).navigation();
                    }
                } else if (type == 1) {
                    confirmReceipt();
                }
            }
        });
        dialog.showDialog();
    }

    /**
     * Sends the user id and order number. The uid is concatenated with "" so the map always gets a
     * String.
     */
    private void confirmReceipt() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        paramsMap.put("sn", orderSn);
        HttpManager.get("http://api.example/Api/User/receiptGoods", paramsMap, activity, new HttpManager.ResultCallback<HttpResult<BaseBean>>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onSuccess(HttpResult<BaseBean> response) {
                // A null response ends silently. Any success value other than 1 also shows
                // nothing.
                if (response == null) {
                    return;
                }
                if (response.success == 1) {
                    CommonUtil.showToast("确认收货成功！");
                    // Reloading lets the new order_state hide the confirm button.
                    loadOrder();
                }
            }


            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Shows the exception text as a toast but leaves the page content as it was.
                CommonUtil.showToast(e.toString());
            }
        });
    }

    /**
     * Fetches the order and rebuilds every field and button from it. The button rules run in a
     * fixed order, and later rules override earlier ones.
     */
    private void loadOrder() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        paramsMap.put("sn", "" + orderSn);
        HttpManager.get("http://api.example/Api/Agent/OrderView", paramsMap, activity, new HttpManager.ResultCallback<OrderViewBean>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onSuccess(OrderViewBean response) {
                // Missing data shows the empty view and leaves orderData and the widgets
                // unchanged.
                if (response.getData() == null) {
                    showEmpty("");
                    return;
                }
                orderData = response.getData();
                goodsNameText.setText(orderData.getGoods_name());
                // costPriceText receives the web price, while webPriceText receives the market
                // price with the "元/台" suffix.
                costPriceText.setText(orderData.getWebprice());
                webPriceText.setText(orderData.getMarketprice() + "元/台");
                companyText.setText(orderData.getCompany());
                // Only paytype "1" counts as full payment; any other value is treated as
                // instalments. For example, first price 500 and last price 1500 display "定金：¥500
                // 余款：¥1500".
                if (orderData.getPaytype().equals("1")) {
                    payTypeText.setText("全款");
                    installmentText.setVisibility(View.GONE);
                } else {
                    payTypeText.setText("分期付");
                    installmentText.setVisibility(View.VISIBLE);
                    installmentText.setText("定金：¥" + orderData.getFirstprice() + "    余款：¥" + orderData.getLastprice());
                }
                soldCountText.setText("已售：" + orderData.getSellcount() + "台");
                List<String> anglepic = orderData.getAnglepic();
                // The same URL list is the source for the full-screen viewer opened on a banner
                // tap.
                setupBanner(bannerView, (ArrayList<String>) anglepic);
                List<String> paramtag = orderData.getParamtag();
                // Tags are shown one per line.
                paramTagText.setText(join(paramtag, "\n"));
                List<String> featuretag = orderData.getFeaturetag();
                featureTagText.setText(join(featuretag, "\n"));
                profitButton.setText("利润￥" + orderData.getBroker());
                commissionText.setText("  预计￥" + orderData.getRebate());

                // All four codes are compared as strings.
                String pay_state = orderData.getPay_state();
                String order_state = orderData.getOrder_state();
                String cs_statue = orderData.getCs_statue();
                String th_status = orderData.getTh_status();
                //付余款
                if (pay_state.equals("1")) {
                    payButton.setVisibility(View.VISIBLE);
                    payButton.setText("支付");
                } else if (pay_state.equals("2")) {
                    payButton.setVisibility(View.VISIBLE);
                    payButton.setText("付余款");
                } else if (pay_state.equals("3")) {
                    payButton.setVisibility(View.GONE);
                }

                if (order_state.equals("2")) {
                    submitButton.setVisibility(View.VISIBLE);
                    submitButton.setText("确认收货");

                } else {
                    submitButton.setVisibility(View.GONE);
                }
                // Refund status: at "0", a refund is offered only while no return is under way
                // (th_status "0"). Statuses "1" to "3" show a status label on the refund button
                // and hide the return button.
                if (cs_statue.equals("0")) {
                    if (th_status.equals("0")) {
                        refundButton.setVisibility(View.VISIBLE);
                        refundButton.setText("申请退款");
                    } else {
                        refundButton.setVisibility(View.GONE);
                    }
                } else if (cs_statue.equals("1")) {
                    refundButton.setVisibility(View.VISIBLE);
                    refundButton.setText("退款申请中");
                    returnButton.setVisibility(View.GONE);
                } else if (cs_statue.equals("2")) {
                    refundButton.setVisibility(View.VISIBLE);
                    refundButton.setText("退款申请成功");
                    payButton.setVisibility(View.GONE);
                    returnButton.setVisibility(View.GONE);
                } else if (cs_statue.equals("3")) {
                    refundButton.setVisibility(View.VISIBLE);
                    refundButton.setText("退款申请失败");
                    returnButton.setVisibility(View.GONE);
                }

                // Return status is applied after refund status. For th_status "1" to "4" it shows
                // a status label and hides the refund button, overriding the previous block. A
                // return is offered only when both codes are "0".
                if (th_status.equals("0")) {
                    if (cs_statue.equals("0")) {
                        returnButton.setVisibility(View.VISIBLE);
                        returnButton.setText("申请退货");
                    } else {
                        returnButton.setVisibility(View.GONE);
                    }

                } else if (th_status.equals("1")) {
                    returnButton.setVisibility(View.VISIBLE);
                    returnButton.setText("退货申请中");
                    refundButton.setVisibility(View.GONE);
                } else if (th_status.equals("2")) {
                    returnButton.setVisibility(View.VISIBLE);
                    returnButton.setText("退货申请成功,请发货");
                    refundButton.setVisibility(View.GONE);

                } else if (th_status.equals("3")) {
                    returnButton.setVisibility(View.VISIBLE);
                    returnButton.setText("待厂商确认收货");
                    refundButton.setVisibility(View.GONE);
                } else if (th_status.equals("4")) {
                    returnButton.setVisibility(View.VISIBLE);
                    returnButton.setText("厂商确认收货");
                    refundButton.setVisibility(View.GONE);
                }

                // Order-state overrides: "2" hides refund, "1" hides return, and "3" hides both.
                if (order_state.equals("2")) {
                    refundButton.setVisibility(View.GONE);
                }
                if (order_state.equals("1")) {
                    returnButton.setVisibility(View.GONE);
                }

                if (order_state.equals("3")) {
                    returnButton.setVisibility(View.GONE);
                    refundButton.setVisibility(View.GONE);
                }
                // Any nonzero return or refund status hides confirm and pay. For example,
                // th_status "2" with cs_statue "0" leaves only the return button, labelled
                // "退货申请成功,请发货".
                if (Integer.parseInt(th_status) > 0 || Integer.parseInt(cs_statue) > 0) {
                    submitButton.setVisibility(View.GONE);
                    payButton.setVisibility(View.GONE);
                }
                // An order with isend "1" hides all four action buttons. This rule is last, so it
                // wins over every rule above.
                if (orderData.getIsend().equals("1")) {
                    submitButton.setVisibility(View.GONE);
                    payButton.setVisibility(View.GONE);
                    returnButton.setVisibility(View.GONE);
                    refundButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                CommonUtil.showToast(e.toString());
                // Replaces the content with an error view whose reload action calls loadOrder
                // again.
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        loadOrder();
                    }
                });
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Appends each item followed by the delimiter, then removes one trailing character. For
     * ["a","b"] the buffer is "a\nb\n" and the result is "a\nb"; an empty list gives "". Only a
     * one-character delimiter is fully removed, and both callers pass "\n".
     */
    private String join(List<String> list, String delimiter) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            buf.append(list.get(i) + delimiter);
        }
        // drop the trailing delimiter
        if (buf.length() > 0) {
            buf.setLength(buf.length() - 1);
        }
        return buf.toString();
    }

    /**
     * 配置Banner，顺便配置点击事件
     *
     * @param banner
     */
    private void setupBanner(Banner banner, final ArrayList<String> imageUrls) {
        // A tap copies the URLs into a new list and opens ImagesActivity with that list under
        // "image_attr" and the tapped index under "cur_position".
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                ArrayList<String> images = new ArrayList<String>();
                for (int i = 0; i < imageUrls.size(); i++) {
                    images.add(imageUrls.get(i));
                }
                Intent intent = new Intent(activity, ImagesActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("image_attr", images);
                bundle.putInt("cur_position", position);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
        banner.a(imageUrls)
                .setImageLoader(new BannerImageLoader())
                .a(3000)
                .c(1)
                .b(5)
                .a();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
