/*
 * Holds the logic for the password login screen, which it talks to through PwdLoginView.
 * loginWithPassword wraps its callbacks in a ProgressObserver made by subscribe, which records
 * each disposable so that dispose can cancel them. A successful password login goes through
 * handleLogin, which stores the user, sets the push alias and saves isauth, then calls returnLogin
 * and activityFinish on the view. loginWithWxCode repeats the WeChat login with HttpManager and
 * uses the same view calls. validateInput is meant to be called by the screen before
 * loginWithPassword.
 */
package com.nornevel.tubadistributor.ui.login;

import android.content.Context;
import android.os.Bundle;

import cn.jiguang.share.android.api.AbsPlatform;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.tubadistributor.bean.WXLoginBean;
import com.nornevel.tubadistributor.network.AccountApi;
import com.nornevel.tubadistributor.util.NetworkUtils;
import com.example.jpushdemo.JPushHelper;
import com.prinelio.base_code.base.inter.ObserverOnNextListener;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserBean;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.net.ProgressObserver;
import com.prinelio.base_code.utils.CommonUtil;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class PwdLoginPresenter {
    private PwdLoginView view;
    private Context context;
    private WeakReference<PwdLoginView> viewRef;
    protected List<Disposable> disposables = new ArrayList<>();

    /**
     * viewRef.get() returns the view that was just passed in, because the caller's reference still
     * keeps it reachable.
     */
    public PwdLoginPresenter(Context context, PwdLoginView view) {
        this.view = view;
        this.context = context;
        viewRef = new WeakReference<>(view);
        this.view = viewRef.get();
    }

    /**
     * Wraps the listener with a weak reference to the context, and a dialog only when showDialog
     * is true. The observer's disposable is added to the list that dispose cancels.
     */
    protected <E> ProgressObserver subscribe(ObserverOnNextListener<E> listener, Boolean showDialog) {
        WeakReference<Context> contextWeakReference = new WeakReference(this.context);
        ProgressObserver<E> o = new ProgressObserver<>(listener, contextWeakReference, showDialog);
        disposables.add(o.getDisposable());
        return o;
    }


    /**
     * The true flag asks the ProgressObserver to show its progress dialog while the request runs.
     */
    public void loginWithPassword(String user, String pwd) {
        AccountApi.loginUser(user, pwd, subscribe(new ObserverOnNextListener<UserBean>() {
            @Override
            public void onNext(UserBean data) {
                handleLogin(data);
            }

            @Override
            public void onError(Throwable e) {
                // Errors are told apart only by whether the network is up: no network shows the
                // "not connected" toast, and anything else is reported as a timeout.
                if (!NetworkUtils.isNetworkAvailable(AbsPlatform.getApplicationContext())) {
                    CommonUtil.showToast("网络未连接");
                } else {
                    CommonUtil.showToast("连接超时");
                }
            }

            @Override
            public void onApiMsg(String msg) {
                CommonUtil.showToast(msg);
            }
        }, true));


    }

    /**
     * Unlike LoginActivity, this sends no type value and does not save isauth. Unbound accounts go
     * to the register screen in WeChat mode, which reads the "from" and "bundle" extras.
     */
    public void loginWithWxCode(final String code) {
        if (CommonUtil.isEmpty(code)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        HttpManager.get("https://tv.service.example/Api/Login/wxLogin", params, context, new HttpManager.ResultCallback<HttpResult<WXLoginBean>>() {
            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(HttpResult<WXLoginBean> data) {
                // A refused code has no data: its message is shown. Only isbind "1" counts as
                // bound.
                if (data.data == null) {
                    CommonUtil.showToast(data.msg);
                    return;
                }
                if ("1".equals(data.data.getIsbind())) {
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
                    new JPushHelper().setAlias(userBean.getPhone(), AbsPlatform.getApplicationContext());
                    BaseApplication.getInstance().setUserStorage(userStorage);
                    // For a bound account, the view hears of success through the same two calls
                    // that handleLogin uses.
                    view.returnLogin();
                    view.activityFinish();
                } else {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("from", "wx");
                    mBundle.putSerializable("bundle", data.data);
                    ARouter.getInstance().build("/app/RegisterActivity").with(mBundle)
                            .navigation();
                }
            }
        });
    }


    /**
     * Unlike LoginActivity, this path does not save the "user" id string. isauth is saved after
     * the push alias is set, and only then is the view told to return and finish.
     */
    private void handleLogin(UserBean data) {
        UserStorage userStorage = new UserStorage(BaseApplication.getContext());
        userStorage.login(data);
        BaseApplication.getInstance().setUserStorage(userStorage);
        new JPushHelper().setAlias(data.getPhone(), AbsPlatform.getApplicationContext());
        CommonUtil.saveString("isauth", "" + data.getIsauth());
        view.returnLogin();
        view.activityFinish();
    }

    /**
     * Both checks only test for empty text: a non-empty phone of any format and a non-empty
     * password of any length both pass. It returns false after showing the first failing toast.
     */
    public boolean validateInput(String user, String pwd) {
        if (CommonUtil.isEmpty(user)) {
            CommonUtil.showToast("请输入正确的手机号码");
            return false;
        }

        if (CommonUtil.isEmpty(pwd)) {
            CommonUtil.showToast("密码长度不能小于6位数");
            return false;
        }
        return true;
    }


    /**
     * Each recorded disposable that is non-null and not yet disposed is cancelled, and the weak
     * view reference is then cleared. A second call finds viewRef already null and skips that
     * step.
     */
    public void dispose() {
        for (Disposable disposable : disposables) {
            if (null != disposable && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        if (null != viewRef) {
            viewRef.clear();
            viewRef = null;
        }
    }
}
