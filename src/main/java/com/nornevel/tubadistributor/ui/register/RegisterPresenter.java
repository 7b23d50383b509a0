/*
 * Presenter for the registration screen: each public request method makes one AccountApi call with
 * an observer from subscribe and reports back through RegisterView or a toast. sendCode and
 * sendBindCode differ only in the endpoint, and on success both make the view start its countdown.
 * On success, the phone register overload logs in again with the same phone and password through
 * LoginUtils. The WeChat overload instead builds a UserBean from the reply, stores it, sets the
 * push alias and opens the main screen itself. validateInput is meant to run before register, and
 * it reads the view's mode to decide whether a password is needed.
 */
package com.nornevel.tubadistributor.ui.register;

import android.content.Context;

import cn.jiguang.share.android.api.AbsPlatform;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.tubadistributor.bean.WXLoginBean;
import com.nornevel.tubadistributor.network.AccountApi;
import com.nornevel.tubadistributor.util.LoginUtils;
import com.nornevel.tubadistributor.util.NetworkUtils;
import com.example.jpushdemo.JPushHelper;
import com.prinelio.base_code.base.inter.ObserverOnNextListener;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.UserBean;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.net.ProgressObserver;
import com.prinelio.base_code.utils.CommonUtil;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RegisterPresenter {
    private RegisterView view;
    private Context context;
    /**
     * Holds the Disposable of every observer created by subscribe.
     */
    protected List<Disposable> subscriptions = new ArrayList<>();
    private boolean isRequesting = false;
    private String provinceName;
    private String cityName;
    private String districtName;

    private WeakReference <RegisterView> viewRef;

    /**
     * The view is kept both as a strong field and through viewRef; the callbacks below use the
     * strong field.
     */
    public RegisterPresenter(Context context,RegisterView view) {
        this.view = view;
        this.context=context;
        viewRef=new WeakReference<RegisterView>(view);
        this.view=viewRef.get();
    }


    /**
     * Wraps a listener in a ProgressObserver tied to the context, records its disposable and
     * returns it for the API call; every caller here passes true for isShow.
     */
    protected <E> ProgressObserver subscribe(ObserverOnNextListener<E> mSubscriberOnNextListener, Boolean isShow){
        ProgressObserver<E> subscriber = new ProgressObserver<E>(mSubscriberOnNextListener, new WeakReference<Context>(context),isShow);
        subscriptions.add(subscriber.getDisposable());
        return subscriber;
    }

    public void sendCode(String phone){
        // Code request for phone sign-up; on success the view starts its countdown.
        AccountApi.getRegCode(phone,4, subscribe(new ObserverOnNextListener() {
            @Override
            public void onNext(Object o) {
                handleSuccess((BaseBean) o);
            }

            public void handleSuccess(BaseBean bean){
                view.returnCode();
            }

            @Override
            public void onError(Throwable e) {
                // The toast tells a missing network apart from other failures and shows the
                // exception text for the latter; the same handling repeats in every callback
                // below.
                if (!NetworkUtils.isConnected(AbsPlatform.getApplicationContext())) {
                    CommonUtil.showToast("网络未连接");
                }else {
                    CommonUtil.showToast(e.toString());
                }
            }

            @Override
            public void onApiMsg(String msg) {
               // Messages returned by the API are shown exactly as received.
               CommonUtil.showToast(msg);
            }

        },true));
    }


    public void sendBindCode(String phone){
        // Same as sendCode but against the WeChat bind endpoint; the activity uses it when its
        // mode is "wx".
        AccountApi.getRegCodeWx(phone,4, subscribe(new ObserverOnNextListener() {
            @Override
            public void onNext(Object o) {
                handleSuccess((BaseBean) o);
            }

            public void handleSuccess(BaseBean bean){
                view.returnCode();
            }

            @Override
            public void onError(Throwable e) {
                if (!NetworkUtils.isConnected(AbsPlatform.getApplicationContext())) {
                    CommonUtil.showToast("网络未连接");
                }else {
                    CommonUtil.showToast(e.toString());
                }
            }

            @Override
            public void onApiMsg(String msg) {
                CommonUtil.showToast(msg);
            }

        },true));
    }


    //注册手机
    public void register(String phone,String invitecode,String code,String userpassword,String realname){
        // invitecode is forwarded, while realname is not used by this overload.
        AccountApi.register(phone,invitecode,code,userpassword,subscribe(new ObserverOnNextListener() {
            @Override
            public void onNext(Object o) {
                handleSuccess((BaseBean) o);
            }

            public void handleSuccess(BaseBean bean){
                // Registering does not sign the user in, so success triggers a login with the same
                // phone and the password the caller already encrypted.
                login(phone,userpassword);

            }

            @Override
            public void onError(Throwable e) {
                if (!NetworkUtils.isConnected(AbsPlatform.getApplicationContext())) {
                    CommonUtil.showToast("网络未连接");
                }else {
                    CommonUtil.showToast(e.toString());
                }
            }

            @Override
            public void onApiMsg(String msg) {
                CommonUtil.showToast(msg);
            }

        },true));
    }

    //微信注册
    public void register(String phone,String invitecode,String code,String userpassword, String realname, WXLoginBean wxLoginBean){
        // A missing WeChat profile stops here with a toast, and nothing is sent.
        if (wxLoginBean==null){
            CommonUtil.showToast("第三方授权失败，请返回重新授权");
            return;
        }
        AccountApi.registerWx(phone,invitecode,code,userpassword,provinceName,cityName,districtName,wxLoginBean.getSex(),wxLoginBean.getNickname(),
                wxLoginBean.getUserface(),wxLoginBean.getOpenid(),wxLoginBean.getUnionid(),realname,subscribe(new ObserverOnNextListener() {
                    @Override
                    public void onNext(Object o) {
                        // This reply is cast to WXLoginBean, unlike the other calls, which expect
                        // a BaseBean.
                        handleSuccess((WXLoginBean) o);
                    }

                    public void handleSuccess(WXLoginBean wxLoginBean){
                        // Copies the returned account fields into a UserBean and saves it through
                        // UserStorage.login, so no separate login call is needed.
                        UserStorage userStorage = new UserStorage(BaseApplication.getContext());
                        UserBean user = new UserBean();
                        user.setUserface(wxLoginBean.getUserface());
                        user.setPhone(wxLoginBean.getPhone());
                        user.setRealname(wxLoginBean.getRealname());
                        user.setUserid(wxLoginBean.getUserid());
                        user.setUser(wxLoginBean.getUser());
                        user.setIsvip(wxLoginBean.getIsvip());
                        user.setTime(wxLoginBean.getTime());
                        userStorage.login(user);
                        //设置别名
                        JPushHelper jPushHelper=new JPushHelper();
                        // The push alias is the user's phone number.
                        jPushHelper.setAlias(user.getPhone(),AbsPlatform.getApplicationContext());
                        // The application instance keeps this storage as the current one.
                        BaseApplication.getInstance().setUserStorage(userStorage);
                        ARouter.getInstance().build("/app/MainActivity").navigation();
                        // Called on the view after the main screen has been opened.
                        view.activityFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!NetworkUtils.isConnected(AbsPlatform.getApplicationContext())) {
                            CommonUtil.showToast("网络未连接");
                        }else {
                            CommonUtil.showToast(e.toString());
                        }
                    }

                    @Override
                    public void onApiMsg(String msg) {
                        CommonUtil.showToast(msg);
                    }

                },true));
    }

    /*
    *注册成功后登录
    * */
    public void login(String phone,String password){
        // LoginUtils does the actual sign-in; the result listener is set before login is called so
        // that the outcome is delivered.
        LoginUtils loginUtils=new LoginUtils(new WeakReference<Context>(context));
        loginUtils.setLoginResult(new LoginUtils.LoginResult() {
            @Override
            public void loginSuccess(UserBean userBean) {
                //保存认证状态
                CommonUtil.put("isauth",userBean.getIsauth()+"");
                ARouter.getInstance().build("/app/MainActivity").navigation();
            }

            @Override
            public void onError(Throwable e) {
                if (!NetworkUtils.isConnected(AbsPlatform.getApplicationContext())) {
                    CommonUtil.showToast("网络未连接");
                }else {
                    CommonUtil.showToast(e.toString());
                }
            }
        });
        loginUtils.login(phone,password);
    }

    /**
     * Checks the phone, then the code, then the password, showing a toast for the first failure
     * and returning false. In WeChat mode it returns true before the password check.
     */
    public boolean validateInput(String phone, String code, String password) {
        if(CommonUtil.isInvalid(phone)){
            CommonUtil.showToast("请输入正确的手机号码");
            return false;
        }
        if(CommonUtil.isInvalid(code)){
            CommonUtil.showToast("请输入正确的验证码");
            return false;
        }

        // This depends on the view's mode string; the activity defaults it to an empty string, so
        // equals is never called on null.
        if(view.fromActivity().equals("wx")){
           return true;
        }

        if(CommonUtil.isInvalid(password)){
            CommonUtil.showToast("密码长度不能小于6位数");
            return false;
        }

        return true;
    }

}
