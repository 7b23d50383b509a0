/*
 * ARouter interceptor that gates routes whose extra equals NEED_LOGIN. When the in-memory user
 * storage is not logged in, it either sends the user to the login screen or logs in again first.
 * Logging in again needs saved preferences that mark a login and hold a phone number; it then uses
 * the saved phone and password through LoginUtils before letting the route through. Each branch
 * ends in onContinue or onInterrupt, which ARouter needs to finish or cancel the navigation.
 */
package com.nornevel.tubadistributor.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prinelio.base_code.base.RouterConfig;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.UserBean;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.PrefsUtil;

import java.lang.ref.WeakReference;

/**
 * 拦截器
 */

@com.alibaba.android.arouter.facade.annotation.Interceptor(priority = 6)
public class Interceptor implements IInterceptor {
    /**
     * Set by init and handed to LoginUtils for the automatic login.
     */
    Context context;

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {

        postcard.getPath();
        postcard.getGroup();
        // 根据需要自行选择放行
        int status = postcard.getExtra();

        // Routes without the NEED_LOGIN extra, and routes requested while a user is already logged
        // in, pass straight through.
        if (RouterConfig.NEED_LOGIN == status) {
            if (!BaseApplication.getInstance().getUserStorage().isLogin()) {
                checkLogin(postcard, callback);
                return;
            }

        }
        callback.onContinue(postcard);
    }

    @Override
    public void init(Context context) {
        this.context = context;
        Log.e("testService", Interceptor.class.getName() + " has init.");
    }

    private void checkLogin(final Postcard postcard, final InterceptorCallback callback) {
        // The saved logged-in preference is checked first; without it the route is cancelled and
        // the login screen is opened.
        if (!PrefsUtil.isLoggedIn(BaseApplication.getContext())) {
            ARouter.getInstance()
                    .build("/app/LoginActivity")
                    .navigation();
            callback.onInterrupt(null);
        } else {
            if (PrefsUtil.getPhone(BaseApplication.getContext()).length() > 0) {//自动登录
                // The auto-login outcome decides the route asynchronously. Success continues the
                // original postcard; failure shows the message, opens the login screen and
                // interrupts.
                LoginUtils loginUtils = new LoginUtils(new WeakReference<Context>(context));

                loginUtils.setLoginResult(new LoginUtils.LoginResult() {
                    @Override
                    public void loginSuccess(UserBean u) {
                        callback.onContinue(postcard);
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonUtil.showToast(e.getMessage());
                        ARouter.getInstance()
                                .build("/app/LoginActivity")
                                .navigation();
                        callback.onInterrupt(null);
                    }
                });
                // Passes the saved phone and password; LoginUtils digests the password first if it
                // is shorter than 32 characters.
                loginUtils.login(PrefsUtil.getPhone(BaseApplication.getContext()), PrefsUtil.getPassword(BaseApplication.getContext()));
            } else {//未登录
                ARouter.getInstance()
                        .build("/app/LoginActivity")
                        .navigation();
                callback.onInterrupt(null);
            }
        }
    }
}
