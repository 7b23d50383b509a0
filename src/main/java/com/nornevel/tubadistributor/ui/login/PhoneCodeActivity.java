/*
 * Logs in with an SMS code sent to the phone number passed in the "phone" extra. As soon as the
 * screen loads, sendVerifyCode asks the server for a four-digit code. On success it starts a
 * 60-second countdown that blocks resending through the shared canResend flag. When the PhoneCode
 * widget hands a code to its listener, loginWithCode posts the phone and code, stores the returned
 * account, and opens the main screen. The flag starts at 0, is set to 0 while a countdown runs,
 * and is set to 1 when a countdown completes or a send fails.
 */
package com.nornevel.tubadistributor.ui.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.util.NetworkUtils;
import com.nornevel.tubadistributor.view.PhoneCode;
import com.example.jpushdemo.JPushHelper;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserBean;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

@Route(path = "/app/PhoneCodeActivity")
public class PhoneCodeActivity extends BaseActivity {

    private TextView closeView;
    private TextView titleView;
    private TextView tipView;
    private PhoneCode codeInput;
    private TextView countdownView;
    private QMUIRoundButton resendButton;

    private String phoneNumber;
    /**
     * The countdown takes this value plus one ticks, so the label runs from 60 down to 0.
     */
    private final int countdownSeconds = 60;

    //重新获取验证码的时间间隔不能小于60秒,该值为1时候允许获取新的验证码，否则不允许（为0或其他）
    private int canResend = 0;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_phonecode;
    }

    @Override
    protected void initListener() {

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canResend is 0 from the start and during each countdown. It becomes 1 when a
                // countdown finishes or a code request fails.
                if (canResend == 1) {
                    sendVerifyCode();
                } else {
                    CommonUtil.showToast("操作频繁!请稍后再试");
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected boolean needsToolbar() {
        return false;
    }

    @Override
    protected void initParams() {
        super.initParams();
        // The "phone" extra is the value LoginActivity puts in with withString, and every request
        // on this screen uses it.
        phoneNumber = extras.getString("phone");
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
        closeView = findViewById(R.id.tv_gb);
        titleView = findViewById(R.id.tv_1);
        tipView = findViewById(R.id.tv_2);
        codeInput = findViewById(R.id.phonecode);
        countdownView = findViewById(R.id.tv_second);
        resendButton = findViewById(R.id.bt_cxfs);
    }

    @Override
    protected void initData() {
        // loginWithCode receives whatever string the PhoneCode widget passes to onSucess. onInput
        // is left empty, so partial input triggers nothing.
        codeInput.setOnInputListener(new PhoneCode.OnInputListener() {
            @Override
            public void onSucess(String code) {
                loginWithCode(code);
            }

            @Override
            public void onInput() {

            }
        });
    }


    /**
     * The request sends user, code and type "3". Success and failure feedback come through the
     * callback below, with the loading view shown on start and hidden on finish.
     */
    private void loginWithCode(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("user", phoneNumber);
        params.put("code", code);
        params.put("type", "3");
        HttpManager.get("https://tv.service.example/Api/Login/msgLogin", params, mContext, new HttpManager.ResultCallback<HttpResult<UserBean>>() {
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
                // A network failure shows a timeout toast and the error view; the verification
                // code stays as it is, and nothing is sent again automatically.
                CommonUtil.showToast("连接超时");
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {

                    }
                });
            }

            @Override
            public void onSuccess(HttpResult<UserBean> data) {
                // A refused login (wrong code...) has no data: its message is shown.
                if (data == null || data.data == null) {
                    showEmpty("");
                    CommonUtil.showToast(data == null ? "" : data.msg);
                    return;
                }
                // Unlike the WeChat path, the returned UserBean is stored as is. The saved "user"
                // value is read back from storage after login, not taken straight from the
                // response.
                UserStorage userStorage = new UserStorage(BaseApplication.getContext());
                userStorage.login(data.data);
                CommonUtil.saveString("isauth", "" + data.data.getIsauth());
                CommonUtil.saveString("user", "" + userStorage.getUser().getUserid());
                new JPushHelper().setAlias(data.data.getPhone(), getApplicationContext());
                BaseApplication.getInstance().setUserStorage(userStorage);
                ARouter.getInstance().build("/app/MainActivity").navigation();
                activityFinish();
            }
        });
    }


    /**
     * "len" fixes the code length the server generates. A failed send sets canResend to 1 straight
     * away, so the user can retry without waiting for a countdown.
     */
    private void sendVerifyCode() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber);
        //登录固定为四位验证码
        params.put("len", "4");
        HttpManager.get("https://tv.service.example/Api/Login/getPassVerifCode", params, mContext, new HttpManager.ResultCallback<HttpResult<BaseBean>>() {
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
                canResend = 1;
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    CommonUtil.showToast("网络未连接");
                } else {
                    // When the network is up, the raw exception text is shown to the user.
                    CommonUtil.showToast(e.toString());
                }
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {

                    }
                });
            }

            @Override
            public void onSuccess(HttpResult<BaseBean> data) {
                if (data == null) {
                    showEmpty("");
                }
                // This line runs even when data is null, because the null check above does not
                // return.
                tipView.setText("验证码已发送至" + phoneNumber);

                // interval emits 0, 1, 2 and so on, with the first emission immediate; take(61)
                // stops after 0..60, and the map turns each n into 60 − n. For example, tick 0
                // shows "60秒后重新发送", tick 45 shows 15, and tick 60 shows 0, after which onComplete
                // runs.
                Observable.interval(0, 1, TimeUnit.SECONDS)
                        .take(countdownSeconds + 1)
                        .map(new Function<Long, Long>() {
                            @Override
                            public Long apply(Long aLong) throws Exception {
                                return countdownSeconds - aLong;
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                // canResend drops to 0 when the countdown subscribes, so presses
                                // during the 60 seconds get the "too frequent" toast.
                                canResend = 0;
                            }
                        })
                        .subscribe(new Observer<Long>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Long aLong) {
                                countdownView.setText(aLong + "秒后重新发送");

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {
                                // Resending is allowed again only after the last tick, and the
                                // label changes to plain "resend".
                                canResend = 1;
                                countdownView.setText("重新发送");
                            }
                        });
            }
        });
    }


    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {
        // The first code is requested automatically when the screen opens. canResend stays 0 until
        // that request fails or its countdown ends.
        sendVerifyCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
