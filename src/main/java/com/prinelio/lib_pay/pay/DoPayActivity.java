/*
 * Drives the checkout screen: it shows the order total, lets the user pick one of three channels
 * and hands the choice to PayPresenter. Alipay runs the SDK's blocking PayTask on a worker thread
 * and returns the raw result to a main-thread Handler. WeChat sends a PayReq through the static
 * IWXAPI. Balance payment first checks that a pay password exists and then asks for it in a popup.
 * Success from Alipay or balance arrives as a wxPaySuccess event, whose dialog lets the presenter
 * finish according to the order-source flag.
 */
package com.prinelio.lib_pay.pay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alipay.sdk.app.PayTask;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.DialogUtil;
import com.prinelio.base_code.utils.EncryptUtil;
import com.prinelio.base_code.widget.edpass.PassInputPopup;
import com.prinelio.lib_pay.R;
import com.prinelio.lib_pay.bean.AlipayBean;
import com.prinelio.lib_pay.bean.PayResult;
import com.prinelio.lib_pay.bean.WxpayBean;
import com.prinelio.lib_pay.bean.event.wxPaySuccess;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.SortedMap;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/pay/DoPayActivity")
public class DoPayActivity extends BaseActivity implements View.OnClickListener, DoPayView {
    private LinearLayout aliPayLayout;
    private LinearLayout wxPayLayout;
    private TextView moneyText;
    private LinearLayout balanceLayout;
    private CheckBox aliCheck;
    private CheckBox wxCheck;
    private CheckBox balanceCheck;
    private QMUIRoundButton submitButton;
    /**
     * Order-source code from the launching extras; PayPresenter maps it to the request type and to
     * the follow-up after success.
     */
    private int flag = 100; // 支付下单的来源
    /**
     * Stays 0 until a row is tapped, so submitting without a choice pays by Alipay.
     */
    private int payType = 0;//支付渠道 0=支付宝 1=微信 2=余额
    private PayPresenter presenter;
    private String sn;
    private String total;
    /**
     * Static, so it is shared by all instances; initRequest sets it, and payWxSdk needs it set.
     */
    private static IWXAPI wxApi;



    /**
     * Built on the main thread, so handleMessage runs there even though the Alipay result is
     * produced on payThread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // Code 1 is the only one payAliSdk sends; msg.obj is the raw string from
                // PayTask.pay, which PayResult parses.
                case 1:
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Posts the same event as a balance payment, so both paths reach
                        // onMainEvent and payFinish.
                        EventBus.getDefault().post(new wxPaySuccess());
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他状态视为支付失败
                        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                        DoPayActivity.this.activityFinish();
                    }

                    break;

            }
        }

        ;

    };



    /**
     * The dialog's button is the only call to presenter.onPaySuccess in this class, and that call
     * closes the screen or notifies other pages according to the flag.
     */
    private void payFinish() {


        CommonUtil.showMessage("");
        DialogUtil.showDialog(context, "",
                "", "",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        presenter.onPaySuccess();


                    }
                });
    }


    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected Object getLayoutId() {
        return R.layout.layout_paylist;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected void initData() {
        presenter = new PayPresenter(context, this);
        sn = getIntent().getStringExtra("snlist");
        total = getIntent().getStringExtra("total");
        // Read from extras, not getIntent(); a missing value gives 100, which getPayType maps to
        // type 1.
        flag = extras.getInt("flag", 100);

    }

    @Override
    public int getFlag() {
        return flag;
    }

    @Override
    public String getSn() {
        return sn;
    }

    protected int getMenuRes() {
        return 0;
    }

    @Override
    protected void initListener() {
        aliPayLayout.setOnClickListener(this);
        wxPayLayout.setOnClickListener(this);
        balanceLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        aliPayLayout = findViewById(R.id.ll_aliPay);
        wxPayLayout = findViewById(R.id.ll_weiPay);
        moneyText = findViewById(R.id.tv_money);
        aliCheck = findViewById(R.id.che_aliSelect);
        wxCheck = findViewById(R.id.che_weiSelect);
        balanceLayout = findViewById(R.id.ll_balance);
        balanceCheck = findViewById(R.id.che_balance);
        submitButton = findViewById(R.id.tv_submit);

    }

    protected View getCustomTitleView() {
        return null;
    }


    @Override
    protected void initRequest() {
        EventBus.getDefault().register(this);

        // Needs initView to have run, since moneyText is bound there; the total is shown as
        // received, unformatted.
        moneyText.setText(total+"");
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    }

    @Override
    public void refreshUI() {

    }




    @Override
    public void onClick(View view) {
        // Each row selects one channel and unchecks the other two, so only one box stays checked.
        if (view.getId() == R.id.ll_aliPay) {
            payType = 0;
            aliCheck.setChecked(true);
            wxCheck.setChecked(false);
            balanceCheck.setChecked(false);
        } else if (view.getId() == R.id.ll_weiPay) {
            payType = 1;
            aliCheck.setChecked(false);
            wxCheck.setChecked(true);
            balanceCheck.setChecked(false);
        } else if (view.getId() == R.id.ll_balance) {
            payType = 2;
            aliCheck.setChecked(false);
            wxCheck.setChecked(false);
            balanceCheck.setChecked(true);
        } else if (view.getId() == R.id.tv_submit) {

            // Balance payment does not start here: checkPayPass asks the server whether a pay
            // password is set, and the payment follows from showPayPasswordInput.
            if (payType == 2) {
                presenter.checkPayPass();
                return;
            } else {
                // Only 0 or 1 reaches here; the presenter treats 0 as Alipay and any other value
                // as WeChat.
                presenter.payOrder(payType,sn);
            }
        }
    }




    @Override
    public void payAliSdk(AlipayBean bean) {
        // 必须异步调用
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow ends, which is why it runs on payThread
                // and not the main thread.
                PayTask alipay = new PayTask(activity);
                // 调用支付接口
                String result = alipay.pay(bean.getPayInfo(), true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                if (handler != null){
                    handler.sendMessage(msg);
                }

            }
        };
        Thread payThread = (new Thread(payRunnable));
        payThread.start();
    }

    @Override
    public void payWxSdk(WxpayBean bean) {
        SortedMap parameters = new TreeMap<>();
        parameters.put("appid",bean.getAppid());
        parameters.put("partnerid",bean.getPartnerid());
        parameters.put("prepayid",bean.getPrepayid());
        parameters.put("package",bean.getPackages());
        parameters.put("noncestr",bean.getNoncestr());
        parameters.put("timestamp", bean.getTimestamp());
        String sign = bean.getSign();

        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayid();
        req.nonceStr = bean.getNoncestr();
        // The timestamp becomes a string by concatenation, packageValue is the fixed value WeChat
        // app pay expects, and sign is taken from the server reply as-is.
        req.timeStamp = "" + bean.getTimestamp();
        req.packageValue = "Sign=WXPay";
        req.sign = sign;
        // The WeChat result is not read here; this class posts wxPaySuccess only from the Alipay
        // handler.
        wxApi.sendReq(req);
    }

    @Override
    public void showPayPasswordInput() {
        new PassInputPopup(context, activity) {
            @Override
            public void onInputComplete(String pass) {
                // Sends the encrypted password with the order-source type from getPayType, not
                // payType, which is 2 on this path.
                presenter.payByBalance(presenter.getPayType(), EncryptUtil.encrypt(pass),getSn());
            }
        }.show(aliPayLayout,
                Gravity.END);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    /**
     * MAIN thread mode is needed because payFinish shows a dialog, and the event may come from a
     * request callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(wxPaySuccess event) {

        payFinish();


    }

}
