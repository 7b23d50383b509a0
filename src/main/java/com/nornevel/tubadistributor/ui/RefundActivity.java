/*
 * Handles both refund and return requests for an order on one screen, switching on whether the
 * "title" extra equals "申请退货". initParams reads title, sn and the order record, and initData
 * registers for events, relabels the form for returns and fills the order summary. Tapping the
 * reason opens WhyActivity; the chosen reason comes back as a WhyBean event to getWhy, which marks
 * the reason as chosen. Submitting needs both that reason and a description, then posts the same
 * form to the return or refund endpoint and closes the screen when success equals 1.
 */
package com.nornevel.tubadistributor.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.bean.OrderViewBean;
import com.nornevel.tubadistributor.bean.WhyBean;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.ui.UploadPicActivity;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.GlideImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/RefundActivity")
public class RefundActivity extends UploadPicActivity {

    private String title;
    private String sn;
    /**
     * Filled from the "mData" extra. When that extra is absent, initData leaves the order summary
     * views as the layout defines them.
     */
    private OrderViewBean.DataBean orderData;

    private TextView statusView;
    private ImageView picView;
    private TextView nameView;
    private LinearLayout goodsLayout;
    private TextView priceView;
    private TextView countView;
    private TextView payTypeView;
    private TextView timeView;
    private TextView reasonView;
    private TextView moneyView;
    private EditText descEdit;
    private ImageView addPicView;
    private Button submitButton;

    private TextView reasonLabelView;
    private TextView refundMoneyLabelView;
    private TextView descLabelView;

    private String picPath = "";
    private String picUrl = "";

    /**
     * Set only by getWhy and never cleared, so once a reason arrives the check on submit passes
     * for the rest of this screen's life.
     */
    private boolean hasReason = false;

    @Override
    protected void onUploadFinished(ArrayList<String> localPaths, ArrayList<String> mUploadedImageUrl, int type) {

        // A null or empty URL list returns early and keeps any earlier picture and picUrl.
        if (mUploadedImageUrl == null || mUploadedImageUrl.size() == 0) {
            return;
        }

        if (type == 1) {
            GlideImageLoader.loadLocalImage(localPaths.get(0), addPicView);
            picPath = localPaths.get(0);
            picUrl = mUploadedImageUrl.get(0);
        }
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_refund;
    }

    @Override
    protected void initParams() {
        super.initParams();
        title = extras.getString("title");
        sn = extras.getString("sn");
        // The cast throws ClassCastException if "mData" holds another Serializable type.
        orderData = (OrderViewBean.DataBean) extras.getSerializable("mData");
    }

    @Override
    protected void loadData(@Nullable Bundle bundle) {

    }

    @Override
    protected String getTitleText() {
        // Returns null rather than an empty title when the extra is missing or empty.
        if (!CommonUtil.isEmpty(title)) {
            return title;
        }
        return null;
    }

    @Override
    protected int getRightIconRes() {
        return 0;
    }

    protected View getRightView() {
        return null;
    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasReason is required because reasonView's text is sent as the reason, and until
                // getWhy runs that text is only what the layout shows.
                if(hasReason && !CommonUtil.isEmpty(descEdit.getText().toString())){
                    // The comparison uses the exact string, so any other title, including null,
                    // takes the refund path.
                    if("申请退货".equals(title)){
                        submitReturn();
                    } else {
                        submitRefund();
                    }
                } else {
                    CommonUtil.showToast("信息填写不完整");
                }
            }
        });
        reasonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("申请退货".equals(title)){
                    // Only the WhyActivity title differs between the two modes. The choice does
                    // not come back as an activity result but through the WhyBean event that
                    // getWhy handles.
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/app/WhyActivity").withString("title","选择退货原因").navigation();
                } else {
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/app/WhyActivity").withString("title","选择退款原因").navigation();
                }

            }
        });
        addPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload result arrives in onUploadFinished, which only reacts to type 1.
                startUpload(1, 1, false);
            }
        });
    }

    /**
     * Builds the same form as submitReturn and only the endpoint differs, so a change to one
     * usually belongs in both.
     */
    private void submitRefund(){
        String url = "https://api.example/Api/User/refund";
        Map<String,String> params = new HashMap<>();
        params.put("userid", ""+ BaseApplication.getInstance().getUserStorage().getUid());
        params.put("sn",sn);
        params.put("reason",reasonView.getText().toString());
        if(!CommonUtil.isEmpty(picUrl)){
            params.put("pic", picUrl);
        }
        // The description goes out under the order_cancel key in both refund and return requests.
        params.put("order_cancel",descEdit.getText().toString());
        HttpManager.get(url, params, requestTag,
                new HttpManager.ResultCallback<HttpResult<BaseBean>>() {
                    @Override
                    public void onStart() {
                        showLoading("");
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(HttpResult<BaseBean> response) {

                        if(response != null){
                            // Any response other than success equal to 1 leaves the form open with
                            // no message.
                            if(response.success == 1){
                                CommonUtil.showToast("申请成功");
                                finish();
                            }
                        }
                    }

                    // A failure shows nothing to the user.
                    @Override
                    public void onFailure(Request request, Exception e) {

                    }
                });
    }

    private void submitReturn(){
        // Uses the same form keys as submitRefund: userid, sn, reason, an optional pic and
        // order_cancel.
        String url = "https://api.example/Api/User/applyForReturnGoods";
        Map<String,String> params = new HashMap<>();
        params.put("userid", ""+ BaseApplication.getInstance().getUserStorage().getUid());
        params.put("sn",sn);
        params.put("reason", reasonView.getText().toString());
        if(!CommonUtil.isEmpty(picUrl)){
            params.put("pic", picUrl);
        }
        params.put("order_cancel",descEdit.getText().toString());
        HttpManager.get(url, params, requestTag,
                new HttpManager.ResultCallback<HttpResult<BaseBean>>() {
                    @Override
                    public void onStart() {
                        showLoading("");
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(HttpResult<BaseBean> response) {

                        if(response != null){
                            if(response.success == 1){
                                CommonUtil.showToast("申请成功");
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {

                    }
                });
    }

    @Override
    public void initView() {
        statusView = findViewById(R.id.tv_zt);
        picView = findViewById(R.id.iv_pic);
        nameView = findViewById(R.id.tv_name);
        goodsLayout = findViewById(R.id.linearLayout);
        priceView = findViewById(R.id.tv_price);
        countView = findViewById(R.id.tv_count);
        payTypeView = findViewById(R.id.tv_fkfs);
        timeView = findViewById(R.id.tv_time);
        reasonView = findViewById(R.id.tv_yy);
        moneyView = findViewById(R.id.tv_money);
        descEdit = findViewById(R.id.ed_sm);
        addPicView = findViewById(R.id.iv_add_pic);
        submitButton = findViewById(R.id.bt_tj);

        reasonLabelView = findViewById(R.id.tv_tkyy);
        refundMoneyLabelView = findViewById(R.id.tv_tkje);
        descLabelView = findViewById(R.id.tv_tksm);
    }

    @Override
    protected void initData() {
        // Registers before the views are filled; getWhy can only receive a WhyBean while this
        // registration is active.
        EventBus.getDefault().register(this);
        if(!CommonUtil.isEmpty(title)){
            // Only the return title relabels the form; for any other title the labels and hint
            // keep the layout's text.
            if(title.equals("申请退货")){
                reasonLabelView.setText("退货原因");
                refundMoneyLabelView.setText("退货金额");
                descLabelView.setText("退货说明");
                descEdit.setHint("请输入退货说明");
            }
        }
        if(orderData != null){
            nameView.setText(orderData.getGoods_name());
            // Pay_state "3" shows payamount as the amount and webprice as the price, "2" shows
            // firstprice in both, and any other value leaves both as the layout sets them.
            if(orderData.getPay_state().equals("3")){
                moneyView.setText(orderData.getPayamount());
                priceView.setText(orderData.getWebprice());
            } else if(orderData.getPay_state().equals("2")){
                moneyView.setText(orderData.getFirstprice());
                priceView.setText(orderData.getFirstprice());
            }
            GlideImageLoader.loadImage(orderData.getPic(),picView);
            // paytype "1" is labelled full payment, and every other value, including empty text,
            // is labelled instalment.
            if(orderData.getPaytype().equals("1")){
                payTypeView.setText("付款方式：全款");
            }else {
                payTypeView.setText("付款方式：分期付");
            }
            timeView.setText(orderData.getDelivery_time());
            // For example, a goods_count of "2" gives "数量：2台".
            countView.setText("数量："+orderData.getGoods_count()+"台");
            statusView.setText(orderData.getState());
        }
    }

    /**
     * Delivered on the main thread, so the handler can update reasonView directly; any WhyBean
     * posted while this screen is registered lands here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getWhy(WhyBean data){
        hasReason = true;
        reasonView.setText(data.getWhy());
    }
}
