/*
 * Runs a wallet top-up: the user types an amount, picks WeChat Pay or Alipay, and taps the button.
 * submitTopUp sends the amount to the server and reads back an order number. startPay then
 * requests payment parameters for that order through PayRequests, branching on payType. The WeChat
 * branch hands a PayReq to the static wxApi. The Alipay branch runs PayTask on a worker thread and
 * returns its raw result to payHandler on the main thread. A success that reaches onMainEvent as a
 * wxPaySuccess event shows a dialog that closes the screen.
 */
package com.nornevel.tubadistributor.ui.wallet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prinelio.base_code.base.RouterConfig;
import com.alipay.sdk.app.PayTask;
import com.nornevel.tubadistributor.R;
import com.prinelio.base_code.base.inter.ObserverOnNextListener;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.net.ProgressObserver;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.DialogUtil;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.prinelio.lib_pay.PayRequests;
import com.prinelio.lib_pay.bean.AlipayBean;
import com.prinelio.lib_pay.bean.PayResult;
import com.prinelio.lib_pay.bean.WxpayBean;
import com.prinelio.lib_pay.bean.event.wxPaySuccess;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/app/TopUpActivity", extras = RouterConfig.NEED_LOGIN)
public class TopUpActivity extends BaseActivity {
    private EditText amountInput;
    private LinearLayout wxLayout;
    private CheckBox wxCheck;
    private LinearLayout alipayLayout;
    private CheckBox alipayCheck;
    private Button topUpButton;
    /**
     * Static, so one client is shared by every instance. initData assigns it, each
     * isWeChatInstalled call replaces it, and onDestroy detaches whichever one it holds last.
     */
    private static IWXAPI wxApi;
    /**
     *  0 微信
     *  1 支付宝
     */
    private int payType = 0;
    /**
     * Order number parsed from the top-up response in submitTopUp and passed straight to startPay.
     */
    private String orderSn;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_topup;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the client held by the static field, which needs initData or isWeChatInstalled
        // to have assigned it first.
        wxApi.detach();
    }

    @Override
    protected void initListener() {
        topUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only empty input is stopped here; any other text, for example "12.5", is sent
                // unchanged as the price parameter.
                if (!CommonUtil.isEmpty(amountInput.getText().toString())) {
                    submitTopUp();
                } else {
                    CommonUtil.showToast("请输入充值金额");
                }
            }
        });

        wxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // startPay reads payType; the two checkboxes are set only so that just the chosen
                // option looks ticked.
                payType = 0;
                wxCheck.setChecked(true);
                alipayCheck.setChecked(false);
            }
        });

        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Value 1 sends startPay down the Alipay branch.
                payType = 1;
                alipayCheck.setChecked(true);
                wxCheck.setChecked(false);
            }
        });
    }

    private void submitTopUp() {

        // The request carries only the user id, taken from the app's user storage, and the raw
        // amount text.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("userid", BaseApplication.getInstance().getUserStorage().getUid()+"");
        parameters.put("price", amountInput.getText().toString());

        HttpManager.get("https://api.example/Api/User/toChange", parameters, context, new HttpManager.ResultCallback<String>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(String response) {
                // A null body shows the empty state, and no payment is started.
                if (response == null) {
                    showEmpty("");
                    return;
                }

                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                    // Expects a body like {"data":{"sn":"..."}}. A missing data object or sn
                    // throws JSONException, which is only logged, so nothing further happens on
                    // screen.
                    orderSn = object.getJSONObject("data").getString("sn");
                    // startPay reads payType when the response arrives, so a choice changed while
                    // the request was loading is the one used.
                    startPay(orderSn);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // The exception text is shown as a toast. The error view's reload callback is
                // empty, so retrying means tapping the top-up button again.
                CommonUtil.showToast(e.toString());
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {

                    }
                });
            }
        });
    }

    /** 判断是否安装了微信客户端. */
    public static boolean isWeChatInstalled(Context context) {
        // Creates a fresh client and stores it in the static field, so later wxApi calls use this
        // instance. If the SDK reports the app as not installed, the method scans installed
        // packages for the package name com.tencent.mm, case-insensitively. A null package list or
        // no match gives false.
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        if (wxApi.isWXAppInstalled() && wxApi.isWXAppInstalled()) {
            return true;
        } else {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
            if (packageInfos != null) {
                for (int i = 0; i < packageInfos.size(); i++) {
                    if (packageInfos.get(i).packageName.equalsIgnoreCase("com.tencent.mm")) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    private void startPay(String sn) {

        // payType 0 asks for WeChat parameters and 1 for Alipay ones; any other value starts
        // nothing. Both requests pass the user id, the order number and the constant 2, and they
        // report through a ProgressObserver with its dialog enabled.
        if (payType == 0) {
            PayRequests.wxPay(BaseApplication.getInstance().getUserStorage().getUid(), sn, 2,
                    createObserver(new ObserverOnNextListener() {
                        @Override
                        public void onNext(Object result) {
                            // Relies on the observer delivering a WxpayBean for the WeChat
                            // request; any other type throws ClassCastException here.
                            WxpayBean wxpayBean = (WxpayBean) result;
                            startWxPay(wxpayBean);
                        }

                        public void startWxPay(WxpayBean result) {
                            // Checked only after both server calls have returned. It also replaces
                            // wxApi, so the sendReq below goes through the client this check
                            // created.
                            if (!isWeChatInstalled(context)) {
                                CommonUtil.showToast("未安装微信");
                                return;
                            }
                            SortedMap<String, Object> params = new TreeMap<>();
                            params.put("appid", result.getAppid());
                            params.put("partnerid", result.getPartnerid());
                            params.put("prepayid", result.getPrepayid());
                            params.put("package", result.getPackages());
                            params.put("noncestr", result.getNoncestr());
                            params.put("timestamp", result.getTimestamp());
                            // The signature comes from the server unchanged, so the request fields
                            // below must carry the same values the server signed.
                            String sign = result.getSign();

                            PayReq req = new PayReq();
                            // appId is the constant the client was created with, and packageValue
                            // below is a fixed literal; neither uses the appid or package values
                            // from the response.
                            req.appId = "YOUR_WECHAT_APP_ID";
                            req.partnerId = result.getPartnerid();
                            req.prepayId = result.getPrepayid();
                            req.nonceStr = result.getNoncestr();
                            // PayReq holds strings, so the timestamp is converted by
                            // concatenation; for example, 1234567890 becomes "1234567890".
                            req.timeStamp = result.getTimestamp() + "";
                            req.packageValue = "Sign=WXPay";
                            req.sign = sign;
                            // Returns without the payment outcome; the screen reacts only if a
                            // wxPaySuccess event later reaches onMainEvent.
                            wxApi.sendReq(req);
                        }

                        @Override
                        public void onApiMsg(String string) {
                            CommonUtil.showToast(string);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    }, true));
        } else if (payType == 1) {
            PayRequests.aliPay(BaseApplication.getInstance().getUserStorage().getUid(), sn, 2,
                    createObserver(new ObserverOnNextListener() {
                        @Override
                        public void onNext(Object result) {
                            AlipayBean alipayBean = (AlipayBean) result;
                            startAliPay(alipayBean);
                        }

                        public void startAliPay(final AlipayBean result) {

                            // PayTask.pay blocks until the Alipay flow returns, so it runs on its
                            // own thread and reports back through payHandler instead of touching
                            // views.
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(activity);
                                    String info=result.getPayInfo();
                                    // The second argument asks the SDK to show its own loading
                                    // indicator. The returned string is the raw result that
                                    // PayResult parses.
                                    String rawResult = alipay.pay(info, true);

                                    Message msg = new Message();
                                    // what = 1 is the only case payHandler handles; the raw result
                                    // travels in obj.
                                    msg.what = 1;
                                    msg.obj = rawResult;
                                    if (payHandler != null) {
                                        payHandler.sendMessage(msg);
                                    }
                                }
                            };


                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Unlike in the WeChat branch, errors here are shown as a toast with
                            // the exception message.
                            CommonUtil.showToast(e.getMessage());
                        }

                        @Override
                        public void onApiMsg(String string) {
                            CommonUtil.showToast(string);
                        }
                    }, true));
        }
    }


    /** The observer the pay requests report to (as PayPresenter.request makes it). */
    protected <E> ProgressObserver<E> createObserver(ObserverOnNextListener<E> listener, boolean showDialog) {
        // Holding the context through a WeakReference keeps the observer from keeping the activity
        // reachable.
        return new ProgressObserver<>(listener, new WeakReference<Context>(context), showDialog);
    }

    @Override
    public void initView() {
        // initListener dereferences these views, so it needs this method to have run first.
        amountInput = findViewById(R.id.ed_number);
        wxLayout = findViewById(R.id.ll_wx);
        wxCheck = findViewById(R.id.cb_wx);
        alipayLayout = findViewById(R.id.ll_zfb);
        alipayCheck = findViewById(R.id.cb_zfb);
        topUpButton = findViewById(R.id.bt_ljcz);
    }

    @Override
    protected void loadData(@Nullable Bundle bundle) {

    }

    @Override
    protected void initData() {
        // Registration is what lets onMainEvent receive wxPaySuccess events.
        EventBus.getDefault().register(this);
        // This is the client onDestroy detaches, unless isWeChatInstalled has replaced it since.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    }

    @Override
    protected String getTitleText() {
        return "充值";
    }

    @Override
    protected int getRightIconRes() {
        return 0;
    }

    protected View getHeaderView() {
        return null;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(wxPaySuccess event) {
        CommonUtil.showToast("支付成功");
        DialogUtil.dialogShow(context, "提示", "支付成功",
                "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(
                    DialogInterface dialog,
                    int which) {
                finish();
            }
        });
    }

    //handler，根据标志处理不同返回值
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // PayResult parses the raw string, and its resultStatus alone decides the
                    // outcome below.
                    PayResult pr = new PayResult((String) msg.obj);
                    pr.getResult();

                    String resultStatus = pr.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Posting the event instead of showing the dialog here routes an Alipay
                        // success through onMainEvent.
                        EventBus.getDefault().post(new wxPaySuccess());
                    } else {
                        // 支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // The screen stays open in this case; only the remaining statuses call
                            // activityFinish.
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                            activityFinish();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
