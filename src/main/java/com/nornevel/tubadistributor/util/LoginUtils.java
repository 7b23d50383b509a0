/*
 * Logs a user in through AccountApi and, on success, installs the returned user as the app's
 * current session before telling an optional LoginResult listener. Server errors and API messages
 * both reach the listener as onError. setLoginResult has to be called before login for the outcome
 * to be reported.
 */
package com.nornevel.tubadistributor.util;

import android.app.Activity;
import android.content.Context;

import com.nornevel.tubadistributor.network.AccountApi;
import com.example.jpushdemo.JPushHelper;
import com.prinelio.base_code.base.inter.ObserverOnNextListener;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.UserBean;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.net.ProgressObserver;
import com.prinelio.base_code.utils.EncryptUtil;

import java.lang.ref.WeakReference;

public class LoginUtils {
    private WeakReference<Context> contextRef;
    private Context context;
    private LoginResult loginResult;


    /**
     * Keeps both the weak reference and the context it held at construction; that context decides
     * whether ProgressObserver may show a dialog.
     */
    public LoginUtils(WeakReference<Context> context) {
        contextRef = context;
        this.context = contextRef.get();
    }

    public void login(String username, String password) {
        // 未满32位的密码视为明文，先进行摘要
        if(password.length()<32) password = EncryptUtil.encrypt(password);
        // onNext casts the result to UserBean, and each failure path is reported only if a
        // listener was set.
        AccountApi.loginUser(username, password, new ProgressObserver(new ObserverOnNextListener() {

            @Override
            public void onNext(Object o) {
                onLoginSuccess((UserBean) o);
            }

            @Override
            public void onError(Throwable e) {
                if (loginResult != null)
                    loginResult.onError(e);
            }


            @Override
            public void onApiMsg(String msg) {
                // API messages carry no Throwable, so the text is wrapped in an Exception to share
                // the onError path.
                if (loginResult != null)
                    loginResult.onError(new Exception(msg));
            }
        }, contextRef, context instanceof Activity));// 进度框只能挂在Activity上（拦截器传入的是Application）
    }

    /**
     * The push alias is set to the user's phone, and a new UserStorage is logged in and installed
     * on BaseApplication before the listener runs. A listener that continues a login-gated route
     * therefore sees the user as logged in.
     */
    private void onLoginSuccess(UserBean u) {
        JPushHelper pushHelper = new JPushHelper();
        pushHelper.setAlias(u.getPhone(), BaseApplication.getContext());
        UserStorage storage = new UserStorage(BaseApplication.getContext());
        storage.login(u);
        BaseApplication.getInstance().setUserStorage(storage);
        if (loginResult != null)
            loginResult.loginSuccess(u);
    }

    public void setLoginResult(LoginResult loginResult) {
        this.loginResult = loginResult;
    }

    public interface LoginResult {
        void loginSuccess(UserBean u);

        void onError(Throwable e);
    }

}
