/*
 * Runs the main login screen, which offers three ways in: a phone number that leads to code login,
 * a password login screen, and WeChat authorization. For WeChat, a click sends an auth request and
 * sets waitingWxResult. The resulting code arrives later as a WXLoginEvent on EventBus, and
 * onEventMain passes it to loginWithWxCode. That request either stores the returned account and
 * opens the main screen through goToMain, or, for an account with no bound phone, opens the
 * phone-binding screen. The WeChat handle and the EventBus registration are both set up in
 * initData, which must run before the WeChat button is used.
 */
package com.nornevel.tubadistributor.ui.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_mine.bean.event.UpDataEvent;
import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.bean.WXLoginBean;
import com.nornevel.tubadistributor.util.NetworkUtils;
import com.example.jpushdemo.JPushHelper;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserBean;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.bean.WXLoginEvent;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.PrefsUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ARouter registers the screen under this path, so other screens open it by path string rather
 * than by class.
 */
@Route(path = "/app/LoginActivity")
public class LoginActivity extends BaseActivity {

    private EditText phoneInput;
    private Button getCodeButton;
    private TextView pwdLoginView;
    private TextView closeView;
    private TextView registerView;
    private ImageView wxLoginView;

    /**
     * Each login screen has its own handle, made in initData and detached in its onDestroy.
     */
    private IWXAPI wxApi;
    //是否等待接受微信信息
    private boolean waitingWxResult = false;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_login;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This assumes initData has already created wxApi; if the activity were destroyed before
        // that, this call would throw a NullPointerException.
        wxApi.detach();
    }

    @Override
    protected void initListener() {
        // The phone check only tests for empty text, so any non-empty input passes on to the
        // network check. The number travels as the "phone" extra, which PhoneCodeActivity reads in
        // initParams.
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isEmpty(phoneInput.getText().toString())) {
                    CommonUtil.showToast("请输入正确的手机号码");
                } else if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    CommonUtil.showToast("网络未连接");
                } else {
                    ARouter.getInstance().build("/app/PhoneCodeActivity")
                            .withString("phone", phoneInput.getText().toString())
                            .navigation();
                }
            }
        });

        pwdLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/app/PwdLoginActivity").navigation();
                // This screen is finished after opening password login, whereas register leaves it
                // on the back stack.
                finish();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/app/RegisterActivity").navigation();
            }
        });

        wxLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The authorization result does not come back through this call; it arrives later
                // as a WXLoginEvent, and the flag set below lets onEventMain accept that event.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "none";
                wxApi.sendReq(req);
                waitingWxResult = true;
            }
        });

    }

    @Override
    protected boolean needsToolbar() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    protected int getTitleRes() {
        return 0;
    }

    protected View getHeaderView() {
        return null;
    }


    @Override
    public void initView() {
        // The click handlers set up in initListener use these views, so this lookup must happen
        // before the handlers are attached.
        phoneInput = findViewById(R.id.et_phone);
        getCodeButton = findViewById(R.id.bt_yzm);
        pwdLoginView = findViewById(R.id.tv_mmdl);
        closeView = findViewById(R.id.tv_gb);
        registerView = findViewById(R.id.tv_zc);
        wxLoginView = findViewById(R.id.iv_wx);

    }

    @Override
    protected void initData() {

        // Registering here lets onEventMain receive events. createWXAPI followed by registerApp
        // must both run before sendReq in the WeChat click handler.
        EventBus.getDefault().register(this);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(WXLoginEvent event) {
        // The loading view is hidden for every event, but the code is used only when this screen
        // sent the request. Clearing the flag afterwards makes any repeated event for the same
        // click be ignored.
        hideLoading();
        if (waitingWxResult) {
            loginWithWxCode(event.code);
            waitingWxResult = false;
        }
    }

    /**
     * An empty code returns without sending a request. Type "3" is sent here, just as the
     * phone-code login does.
     */
    public void loginWithWxCode(final String code) {
        if (CommonUtil.isEmpty(code)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("type", "3");
        HttpManager.get("https://tv.service.example/Api/Login/wxLogin", params, mContext, new HttpManager.ResultCallback<HttpResult<WXLoginBean>>() {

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

            }

            @Override
            public void onSuccess(HttpResult<WXLoginBean> data) {
                // A refused code has no data: its message is shown. Only isbind "1" logs in
                // directly. Any other value goes to phone binding.
                if (data.data == null) {
                    CommonUtil.showToast(data.msg);
                    return;
                }
                if ("1".equals(data.data.getIsbind())) {
                    // Ten fields are copied from the WeChat result into a fresh UserBean before it
                    // is stored. isauth is not among them and is saved separately just below, and
                    // "user" is saved as the user id.
                    UserStorage userStorage = new UserStorage(BaseApplication.getContext());


                    UserBean userBean = new UserBean();
                    userBean.setUserface(data.data.getUserface());
                    userBean.setPhone(data.data.getPhone());
                    userBean.setRealname(data.data.getRealname());
                    userBean.setUserid(data.data.getUserid());
                    userBean.setUser(data.data.getUser());
                    userBean.setIsvip(data.data.getIsvip());
                    userBean.setTime(data.data.getTime());
                    userBean.setWeixinname(data.data.getWeixinname());
                    userBean.setAliname(data.data.getAliname());
                    userBean.setNickname(data.data.getNickname());
                    userStorage.login(userBean);
                    CommonUtil.saveString("isauth", "" + data.data.getIsauth());
                    CommonUtil.saveString("user", "" + userBean.getUserid());
                    // The push alias is keyed on the account's phone number.
                    new JPushHelper().setAlias(userBean.getPhone(), getApplicationContext());
                    BaseApplication.getInstance().setUserStorage(userStorage);
                    goToMain();
                    activityFinish();


                } else {
                    // Any isbind value other than "1" lands here. The whole result bean is passed
                    // as a serializable "bundle" extra, along with four string extras for the
                    // binding screen.
                    Bundle mBundle = new Bundle();
                    mBundle.putString("from", "wx");
                    mBundle.putSerializable("bundle", data.data);
                    ARouter.getInstance().build("/app/WXRegisterPhoneActivity").with(mBundle)
                            .withString("nickname", data.data.getNickname())
                            .withString("openid", data.data.getOpenid())
                            .withString("unionid", data.data.getUnionid())
                            .withString("userface", data.data.getUserface())
                            .navigation();
                }


            }
        });
    }

    /**
     * Marks the app as logged in and, unless "remember" is on, blanks the stored phone and
     * password. It then posts UpDataEvent so subscribers can refresh and opens the main screen;
     * the caller finishes this activity afterwards.
     */
    private void goToMain() {

        PrefsUtil.setLoginState(mContext, true);
        if (!PrefsUtil.isRemember(mContext)) {
            PrefsUtil.setPhone(mContext, "");
            PrefsUtil.setPassword(mContext, "");

        }
        EventBus.getDefault().post(new UpDataEvent());
        ARouter.getInstance().build("/app/MainActivity").navigation();
    }

    /**
     * Nothing is loaded here; all setup happens in initData.
     */
    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {

    }

}
