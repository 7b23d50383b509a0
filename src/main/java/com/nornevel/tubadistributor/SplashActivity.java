/*
 * Launch screen that waits three seconds and then routes the user. There are three paths. If a
 * login flag and phone are saved, it logs in again through LoginUtils and opens the main or login
 * screen. If no stored user id exists, it opens the main screen directly. Otherwise it fetches the
 * user's info by id, stores it, sets the push alias and opens the main screen. Every path that
 * navigates also closes this activity; failure and empty responses leave it open showing a status
 * view.
 */
package com.nornevel.tubadistributor;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.tubadistributor.util.LoginUtils;
import com.example.jpushdemo.JPushHelper;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserBean;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.EncryptUtil;
import com.prinelio.base_code.utils.PrefsUtil;
import com.prinelio.base_code.widget.LoadingHelperView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * <b>类名称：SplashActivity</b>
 **/
@Route(path = "/app/SplashActivity")
public class SplashActivity extends BaseActivity implements View.OnClickListener {

    @Override protected Object getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override protected String getTitleText() {
        return null;
    }

    protected int getTitleBarRes() {
        return 0;
    }

    @Override protected void initListener() {

    }

    @Override protected void initData(@Nullable Bundle savedInstanceState) {
        // The Handler binds to the current thread's looper, so autoLogin runs on the main thread
        // 3000 ms after initData.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                autoLogin();
            }
        }, 3000);

    }

    public void reload() {

    }

    @Override protected View getLoadingTargetView() {
        return null;
    }

    @Override protected void initView() {

    }

    @Override protected boolean isFullScreen() {
        return true;
    }

    @Override protected boolean needsToolbar() {
        return false;
    }

    @Override protected int getStatusBarColorRes() {
        return 0;
    }

    @Override public void onClick(View view) {

    }

    // 登录
    private void autoLogin() {
        // Both a saved login flag and a non-empty saved phone are needed. Otherwise the flow falls
        // through to the stored user id path.
        if (PrefsUtil.isLoggedIn(this) && PrefsUtil.getPhone(this).length() > 0) {
            String password = PrefsUtil.getPassword(getApplicationContext());
            // A saved password shorter than 32 characters is treated as plain text and passed
            // through EncryptUtil; one of 32 or more characters is sent as stored. For example, an
            // 8-character password is encrypted, while a 32-character one goes unchanged. An empty
            // password is sent empty.
            if (!CommonUtil.isEmpty(password) && password.length() < 32) {
                password = EncryptUtil.encrypt(PrefsUtil.getPassword(this));
            }

            // LoginUtils receives only a weak reference to the activity, so it does not keep the
            // activity alive.
            LoginUtils loginUtils = new LoginUtils(new WeakReference<>(mActivity));
            loginUtils.setLoginResult(new LoginUtils.LoginResult() {
                @Override public void loginSuccess(UserBean userBean) {
                    ARouter.getInstance().build("/app/MainActivity").navigation();
                    finish();
                }

                // Any login error sends the user to the login screen, not back to this flow.
                @Override public void onError(Throwable e) {
                    ARouter.getInstance().build("/app/LoginActivity").navigation();
                    finish();
                }
            });
            loginUtils.login(PrefsUtil.getPhone(this), password);
        } else {
            // An empty stored user id means there is no saved session to restore, so the main
            // screen opens without a request.
            String mUserId = CommonUtil.get("user");
            if (CommonUtil.isEmpty(mUserId)) {
                ARouter.getInstance().build("/app/MainActivity").navigation();
                finish();
            } else {
                Map<String, String> mMap = new HashMap<>();
                mMap.put("userid", mUserId);
                // The userid value is the only query parameter. The start and finish callbacks
                // show and hide the loading view around the request.
                HttpManager.get("http://tv.app.example/Api/User/CenterInfo", mMap, mActivity, new HttpManager.ResultCallback<HttpResult<UserBean>>() {
                    @Override public void onStart() {
                        showLoading("");
                    }

                    @Override public void onFinish() {
                        hideLoading();
                    }

                    // On failure the error is logged and the error view is shown. No navigation
                    // happens, so the splash stays on screen.
                    @Override public void onFailure(Request request, Exception e) {
                        CommonUtil.log(e.toString());
                        showError("", new LoadingHelperView.OnClickReLoadListener() {
                            @Override public void onClickReLoading() {

                            }
                        });
                    }

                    @Override public void onSuccess(HttpResult<UserBean> response) {
                        // A missing body or missing data shows the empty view and does not
                        // navigate.
                        if (response == null || response.data == null) {
                            showEmpty("");
                        } else {
                            // The user is stored and isauth is saved as text first, so later
                            // screens can read them. The push alias is then set to the phone, and
                            // the storage is attached to the application before the main screen
                            // opens.
                            UserStorage userStorage = new UserStorage(BaseApplication.getContext());
                            userStorage.login(response.data);
                            CommonUtil.save("isauth", "" + response.data.getIsauth());
                            new JPushHelper().setAlias(response.data.getPhone(), getApplicationContext());
                            BaseApplication.getInstance().setUserStorage(userStorage);
                            ARouter.getInstance().build("/app/MainActivity").navigation();
                            activityFinish();
                        }
                    }
                });
            }
        }

    }


}
