/*
 * Lets a signed-in user withdraw part of a balance to a linked account and link a new account. The
 * balance arrives as the "amount" extra in initParams. The account rows are filled by
 * loadAccountInfo on every onResume. Tapping a row sets withdrawType, which the withdraw button's
 * checks require before submitWithdraw sends the request and lowers the shown balance. Linking
 * WeChat sends a WeChat SDK auth request and sets waitingWxLogin; the resulting WXLoginEvent
 * arrives through EventBus and becomes a bind call, after which the account list is reloaded. The
 * zfb account type is handed to another routed screen.
 */
package com.nornevel.tubadistributor.ui.wallet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.bean.WXLoginBean;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.WXLoginEvent;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.prinelio.base_code.widget.dialog.BaseDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/app/WithdrawActivity")
public class WithdrawActivity extends BaseActivity {
    private EditText amountEdit;
    private TextView balanceText;
    private LinearLayout wxLayout;
    private TextView wxText;
    private CheckBox wxCheckBox;
    private LinearLayout zfbLayout;
    private TextView zfbText;
    private CheckBox zfbCheckBox;
    private LinearLayout addAccountLayout;
    private Button withdrawButton;
    /**
     * Balance as a decimal string from the launching extras. It is parsed with Double.parseDouble
     * when validating and after each successful withdrawal, then replaced by the rounded
     * remainder.
     */
    private String totalBalance;
    /**
     * Stays null until one of the two account rows is tapped, and the withdraw button refuses to
     * submit while it is null.
     */
    private String withdrawType;//提现方式：1，微信；2，支付宝；

    /**
     * Static, so it is shared by all instances of this screen and replaced each time initData
     * runs.
     */
    private static IWXAPI wxApi;

    /**
     * Set only after this screen sends a WeChat auth request, so a WXLoginEvent from any other
     * login flow is ignored here rather than triggering a bind.
     */
    private boolean waitingWxLogin = false;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected String getTitleText() {
        return "提现";
    }

    @Override
    protected void initParams() {
        super.initParams();
        // A missing "amount" leaves totalBalance null, which later makes the parse in the click
        // handler throw and show the format toast.
        totalBalance = extras.getString("amount");
    }

    @Override
    protected void initListener() {
        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any parse failure, such as text that is not a number, lands in the catch below
                // and shows the format toast instead of crashing.
                try {

                    if (CommonUtil.isEmpty(amountEdit.getText().toString())) {
                        CommonUtil.showToast("请输入金额");
                    } else {
                        // The test is strictly greater-than, so withdrawing exactly the whole
                        // balance is allowed; for example, balance "50" with input "50.00" passes.
                        if (Double.parseDouble(amountEdit.getText().toString()) > Double.parseDouble(totalBalance)) {
                            CommonUtil.showToast("输入的金额大于总余额");
                        } else if (withdrawType == null) {
                            CommonUtil.showToast("请选择提现方式");
                        } else {
                            submitWithdraw();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtil.showToast("请输入正确的格式");
                }
            }
        });
        // The two rows act as a radio pair: tapping one checks its box, clears the other and
        // records the type code sent to the server.
        wxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxCheckBox.setChecked(true);
                zfbCheckBox.setChecked(false);
                withdrawType = "1";
            }
        });
        zfbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zfbCheckBox.setChecked(true);
                wxCheckBox.setChecked(false);
                withdrawType = "2";

            }
        });
        // Opens the chooser for linking a new account; the type chosen there is independent of
        // withdrawType.
        addAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddAccountDialog();
            }
        });
    }

    /**
     * 提交提现请求
     */
    private void submitWithdraw() {
        // Sends the user id, the selected type code and the amount text exactly as typed, which
        // the input filter keeps to at most two decimals.
        final Map<String, String> params = new HashMap<>();
        params.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        params.put("type", withdrawType);
        params.put("usermoney", amountEdit.getText().toString());

        final String url = "https://server.example/Api/User/withdraw";
        HttpManager.get(url, params, context, new HttpManager.ResultCallback<HttpResult<BaseBean>>() {

            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onFailure(okhttp3.Request request, Exception e) {
                CommonUtil.showToast(e.toString());
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                    }
                });
            }

            @Override
            public void onSuccess(HttpResult<BaseBean> response) {
                // A null body shows the empty state and leaves the balance untouched.
                if (response == null) {
                    showEmpty("");
                    return;
                }
                if (response.success == 1) {
                    // Recomputes the balance locally instead of fetching it again. For example,
                    // 100 minus 33.33 is rounded half-up to two places as 66.67, so floating-point
                    // noise never reaches the label. The result also becomes the limit for the
                    // next withdrawal check.
                    double sy = Double.parseDouble(totalBalance) - Double.parseDouble(amountEdit.getText().toString());
                    double sy1 = new BigDecimal(sy).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    balanceText.setText("可用余额" + sy1 + "元");
                    totalBalance = sy1 + "";
                    // Confirms that the request is under review with a single-button dialog whose
                    // button only dismisses it.
                    final BaseDialog dialog = new BaseDialog(context, R.layout.dialog_wxts, 1.0F);
                    dialog.cancelable(true).canceledOnTouchOutside(false).animation(R.style.DialogCentreAnim);
                    TextView tv_des = (TextView) dialog.findView(R.id.tv_des);
                    TextView tv_ok = (TextView) dialog.findView(R.id.tv_ok);
                    tv_des.setText("提现审核中");
                    tv_ok.setText("确定");
                    tv_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismissDialog();
                        }
                    });

                    dialog.showDialog();

                } else {
                    // Server-side refusals show the returned message and change nothing locally.
                    CommonUtil.showToast(response.msg);
                }

            }

        });
    }

    @Override
    public void initView() {
        amountEdit = findViewById(R.id.ed_number);
        balanceText = findViewById(R.id.tv_ye);

        wxLayout = findViewById(R.id.ll_wx);
        wxText = findViewById(R.id.tv_wx);
        wxCheckBox = findViewById(R.id.cb_wx);
        zfbLayout = findViewById(R.id.ll_zfb);
        zfbText = findViewById(R.id.tv_zfb);
        zfbCheckBox = findViewById(R.id.cb_zfb);
        addAccountLayout = findViewById(R.id.ll_tjzh);

        withdrawButton = findViewById(R.id.bt_ljcz);

    }

    @Override
    protected void initData() {
        //EventBus订阅事件
        EventBus.getDefault().register(this);
        // The API object must be created and registered here before showAddAccountDialog can send
        // an auth request through wxApi.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Shows the balance string as received, unrounded, until a successful withdrawal replaces
        // it.
        balanceText.setText("可用余额" + totalBalance + "元");

        //设置输入框只能输入两位小数
        InputFilter twoDecimalFilter = new InputFilter() {

            @Override

            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                // Typing a dot into an empty field inserts "0." instead, so the text still parses
                // as a number.
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                // Once the text holds a dot, the part from the dot onward is measured. For "12.34"
                // that part is ".34", length 3, so the empty return rejects the inserted text.
                // With "12.3" the part is ".3", length 2, and the null return keeps input as
                // typed.
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    int mlength = dest.toString().substring(index).length();
                    if (mlength == 3) {
                        return "";
                    }
                }
                return null;
            }
        };
        amountEdit.setFilters(new InputFilter[]{twoDecimalFilter});
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the account rows after returning from the
        // account-adding screen.
        loadAccountInfo();
    }

    /**
     * 显示添加提现账户弹窗
     */
    private void showAddAccountDialog() {
        // Builds a separate chooser from the dialog layout; its local row and checkbox variables
        // shadow the screen's fields of the same names.
        final BaseDialog dialog = new BaseDialog(context, R.layout.dialog_adduser, 1.0F);
        dialog.cancelable(true).canceledOnTouchOutside(false).animation(R.style.DialogCentreAnim);
        LinearLayout wxLayout = (LinearLayout) dialog.findView(R.id.ll_wx);
        LinearLayout zfbLayout = (LinearLayout) dialog.findView(R.id.ll_zfb);
        final CheckBox wxCheckBox = (CheckBox) dialog.findView(R.id.cb_wx);
        final CheckBox zfbCheckBox = (CheckBox) dialog.findView(R.id.cb_zfb);
        TextView okText = (TextView) dialog.findView(R.id.tv_ok);
        // A one-element array lets the anonymous listeners change the choice. It starts as "1", so
        // pressing OK without tapping a row picks WeChat.
        final String[] type = {"1"};
        wxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxCheckBox.setChecked(true);
                zfbCheckBox.setChecked(false);
                type[0] = "1";
            }
        });
        zfbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zfbCheckBox.setChecked(true);
                wxCheckBox.setChecked(false);
                type[0] = "2";
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For WeChat the auth request goes out through the SDK and the flag is set, so the
                // code that later arrives via WXLoginEvent is bound to this user.
                dialog.dismissDialog();
                if (type[0].equals("1")) {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "none";
                    wxApi.sendReq(req);
                    waitingWxLogin = true;
                } else if (type[0].equals("2")) {
                    // The only other value here is "2", which opens the routed add-user screen;
                    // the new account appears when onResume reloads the list.
                    ARouter.getInstance()
                            .build("/app/AddUserActivity")
                            .navigation();
                }
            }
        });
        dialog.showDialog();
    }

    /**
     * Delivered on the main thread, so it can touch views. The flag is cleared after one use, so a
     * later event does not bind a second time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(WXLoginEvent event) {
        hideLoading();//隐藏loading
        if (waitingWxLogin) {
            bindWxAccount(event.code);
            waitingWxLogin = false;
        }
    }

    /**
     * 绑定微信
     */
    public void bindWxAccount(String code) {
        // An empty code ends here without sending a request.
        if (CommonUtil.isEmpty(code)) {
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("code", code);
        // Type "3" is sent together with the WeChat code and the user id.
        params.put("type", "3");
        params.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());

        final String url = "http://server.example/Api/Login/wxLogin";
        HttpManager.get(url, params, context, new HttpManager.ResultCallback<HttpResult<WXLoginBean>>() {

            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onFailure(okhttp3.Request request, Exception e) {
            }

            @Override
            public void onSuccess(HttpResult<WXLoginBean> response) {
                // Only success == 1 gives feedback, and it reloads the accounts so the new WeChat
                // row appears; other results stay silent.
                if (response.success == 1) {
                    CommonUtil.showToast("添加成功");
                    loadAccountInfo();
                }
            }
        });
    }

    /**
     * 加载账户信息
     */
    private void loadAccountInfo() {

        final Map<String, String> params = new HashMap<>();
        params.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());

        final String url = "http://server.example/Api/User/Account";
        // Asks for the raw response string and parses it here with JSONObject.
        HttpManager.get(url, params, context, new HttpManager.ResultCallback<String>() {

            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onFailure(okhttp3.Request request, Exception e) {
                CommonUtil.showToast(e.toString());
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                    }
                });
            }

            @Override
            public void onSuccess(String response) {
                if (response == null) {
                    showEmpty("");
                    return;
                }
                try {
                    JSONObject res = new JSONObject(response);
                    // Both keys must exist under data. Otherwise getString throws JSONException,
                    // which is caught below and leaves the rows as they were.
                    String wxUser = res.getJSONObject("data").getString("weixin");
                    String zfbUser = res.getJSONObject("data").getString("ali");
                    // Each row is shown with its account name only when the server returned a
                    // non-empty value, so only a linked account type can be picked for withdrawal.
                    if (!CommonUtil.isEmpty(wxUser)) {
                        wxLayout.setVisibility(View.VISIBLE);
                        wxText.setText(wxUser);
                    } else {
                        wxLayout.setVisibility(View.GONE);
                    }
                    if (!CommonUtil.isEmpty(zfbUser)) {
                        zfbLayout.setVisibility(View.VISIBLE);
                        zfbText.setText(zfbUser);
                    } else {
                        zfbLayout.setVisibility(View.GONE);
                    }
                    // The add-account row is hidden once both types are linked; nothing in this
                    // screen shows it again.
                    if (!CommonUtil.isEmpty(zfbUser) && !CommonUtil.isEmpty(wxUser)) {
                        addAccountLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {

    }

}
