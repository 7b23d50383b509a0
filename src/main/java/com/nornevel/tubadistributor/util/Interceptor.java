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
import com.prinelio.base_code.utils.CommonUtils;
import com.prinelio.base_code.utils.LoginPrefs;

import java.lang.ref.WeakReference;

/**
 * 拦截器
 */

@com.alibaba.android.arouter.facade.annotation.Interceptor(priority = 6)
public class Interceptor implements IInterceptor {
    Context context;

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {

        postcard.q();
        postcard.u();
        // 根据需要自行选择放行
        int status = postcard.t();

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
        if (!LoginPrefs.isAutoLogin(BaseApplication.getContext())) {
            ARouter.getInstance()
                    .build("/app/LoginActivity")
                    .j();
            callback.onInterrupt(null);
        } else {
            if (LoginPrefs.getSavedAccount(BaseApplication.getContext()).length() > 0) {//自动登录
                LoginUtils loginUtils = new LoginUtils(new WeakReference<Context>(context));

                loginUtils.setLoginResult(new LoginUtils.LoginResult() {
                    @Override
                    public void loginSuccess(UserBean u) {
                        callback.onContinue(postcard);
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonUtils.showToast(e.getMessage());
                        ARouter.getInstance()
                                .build("/app/LoginActivity")
                                .j();
                        callback.onInterrupt(null);
                    }
                });
                loginUtils.login(LoginPrefs.getSavedAccount(BaseApplication.getContext()), LoginPrefs.getSavedPassword(BaseApplication.getContext()));
            } else {//未登录
                ARouter.getInstance()
                        .build("/app/LoginActivity")
                        .j();
                callback.onInterrupt(null);
            }
        }
    }
}
