/*
 * Holds the payment logic behind DoPayView. Every request goes through request(), which wraps a
 * listener in a ProgressObserver and keeps its Disposable so that release() can cancel it. The
 * view's order-source flag decides both the type field sent to the server (getPayType) and the
 * follow-up after success (onPaySuccess). Balance payment takes two calls in order: checkPayPass,
 * then payByBalance once the view has collected the password. Its success posts the same
 * wxPaySuccess event as a successful Alipay result.
 */
package com.prinelio.lib_pay.pay;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prinelio.base_code.base.inter.ObserverOnNextListener;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.OrderAllRefreshEvent;
import com.prinelio.base_code.bean.UserBean;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.bean.event.PayFangshengEvent;
import com.prinelio.base_code.bean.event.PayGongdeEvent;
import com.prinelio.base_code.bean.event.PayXingShan;
import com.prinelio.base_code.net.ProgressObserver;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.lib_pay.PayRequests;
import com.prinelio.lib_pay.bean.AlipayBean;
import com.prinelio.lib_pay.bean.WxpayBean;
import com.prinelio.lib_pay.bean.event.wxPaySuccess;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PayPresenter {
    private int mode = 0;
    private DoPayView view;
    private Context context;
    private WeakReference<DoPayView> viewRef;
    private UserStorage userStorage;
    protected List<Disposable> disposables = new ArrayList<>();//订阅事件容器

    public PayPresenter(Context context, DoPayView view) {
        this.view = view;
        this.context = context;
        viewRef = new WeakReference<DoPayView>(view);
        this.view = viewRef.get();
        userStorage = BaseApplication.getInstance().getUserStorage();
    }

    protected <E> ProgressObserver request(ObserverOnNextListener<E> listener, Boolean showDialog) {
        // Each request gets its own WeakReference to the stored context; showDialog is passed
        // through, and every caller here passes true.
        ProgressObserver<E> requestObserver = new ProgressObserver<>(listener, new WeakReference<Context>(context), showDialog);
        // Kept so that release() can dispose it; the list only grows while the presenter lives.
        disposables.add(requestObserver.getDisposable());
        return requestObserver;
    }

    public void checkPayPass() {
        PayRequests.payPassState(BaseApplication.getInstance().getUserStorage().getUid(), request(new ObserverOnNextListener<UserBean>() {
            @Override
            public void onNext(UserBean result) {
                checkPayPassResult(result);
            }

            public void checkPayPassResult(UserBean result) {
                // 1 means a password exists, so the view asks for it; any other value opens the
                // set-password screen, and no payment is made by this call.
                if (result.getIspaypass() == 1) {
                    view.showPayPasswordInput();
                } else {
                    ARouter.getInstance().build("/mine/SetPayPassActivity").navigation();
                }
            }
            @Override
            public void onError(Throwable e) {
                CommonUtil.showMessage(e.getMessage());
            }

            @Override
            public void onApiMsg(String msg) {
                CommonUtil.showMessage(msg);
            }

        }, true));
    }

    /**
     * type is the order-source type from getPayType, and the caller has already encrypted pass.
     */
    public void payByBalance(int type,String pass,  String sn) {
        PayRequests.localPayment(BaseApplication.getInstance().getUserStorage().getUid(), type, pass, sn, request(
                new ObserverOnNextListener<AlipayBean>() {

                    @Override
                    public void onNext(AlipayBean result) {
                        onPaySucceeded(result);
                    }

                    public void onPaySucceeded(AlipayBean result) {
                        // The reply body is not read; success alone posts the same event as an
                        // Alipay status of 9000, which leads the view to payFinish.
                        EventBus.getDefault().post(new wxPaySuccess());
                    }


                    @Override
                    public void onError(Throwable e) {
                        CommonUtil.showMessage(e.getMessage());
                    }

                    @Override
                    public void onApiMsg(String msg) {
                        CommonUtil.showMessage(msg);
                    }

                }, true));
    }

    /**
     * Maps the view's flag to the server's type field. For example, flag 301 gives 3 like 300,
     * flags 501 to 503 all give 5, and an unknown flag falls back to 1 like 100.
     */
    public int getPayType() {
        int type = 0;
        switch (view.getFlag()) {
            case 100:
                type = 1;
                break;
            case 200:
                type = 2;
                break;
            case 300://功德
                type = 3;
                break;
            case 301://VIP购买
                type = 3;
                break;
            case 400:
                type = 4;
                break;
            case 600://星善
                type = 6;
                break;
            case 501:
            case 502:
            case 503://放生
                type = 5;
                break;
            default:
                type = 1;
                break;
        }
        return type;
    }

    public void payOrder(int paytype, String snlist) {
        // 0 is Alipay and every other value goes to WeChat, so balance (2) must be routed
        // elsewhere; DoPayActivity does this through checkPayPass.
        if (paytype == 0) {
            //支付宝

            PayRequests.aliPay(BaseApplication.getInstance().getUserStorage().getUid(), snlist,
                    getPayType(),
                    request(new ObserverOnNextListener<AlipayBean>() {

                        @Override
                        public void onNext(AlipayBean result) {
                            onAliPayBean(result);
                        }

                        public void onAliPayBean(AlipayBean result) {
                            // The view runs the Alipay SDK with this reply on a worker thread.
                            view.payAliSdk(result);
                        }

                        @Override
                        public void onError(Throwable e) {
                            CommonUtil.showMessage(e.getMessage());
                        }

                        @Override
                        public void onApiMsg(String msg) {
                            CommonUtil.showMessage(msg);
                        }
                    }, true));
        } else {
            PayRequests.wxPay(BaseApplication.getInstance().getUserStorage().getUid(), snlist,
                    getPayType(),
                    request(new ObserverOnNextListener<WxpayBean>() {

                        @Override
                        public void onNext(WxpayBean result) {
                            onWxPayBean(result);
                        }

                        public void onWxPayBean(WxpayBean result) {
                            // The view builds a WeChat PayReq from this reply's fields.
                            view.payWxSdk(result);
                        }

                        @Override
                        public void onApiMsg(String msg) {
                            CommonUtil.showMessage(msg);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                    }, true));
        }
    }

    /**
     * Dispatches on the flag after a confirmed payment: each handled flag posts its own events or
     * marks the cached user as VIP, then closes the screen. Flags 200 and 400 are not listed, so
     * for them only a message is shown and the screen stays open.
     */
    public void onPaySuccess() {
        if (view.getFlag() == 100) {
            view.activityFinish();
        } else if (view.getFlag() == 300) {
            EventBus.getDefault().post(new PayGongdeEvent());
            EventBus.getDefault().post(new OrderAllRefreshEvent());
            view.activityFinish();

        } else if (view.getFlag() == 301) {
            userStorage.getUser().setIsvip(1);
            view.activityFinish();
        }
        else if (view.getFlag() == 501||
                view.getFlag() == 502||
                view.getFlag() == 503) {
            // The event carries the flag itself, so listeners can tell 501, 502 and 503 apart.
            EventBus.getDefault().post(new PayFangshengEvent(view.getFlag()));
            view.activityFinish();
        }else if(view.getFlag() == 600) {
                EventBus.getDefault().post(new PayXingShan());
                view.activityFinish();
        }

        else {

            CommonUtil.showMessage("");
        }
    }

/**
     * 取消所有订阅
     */
    public void release() {
        // Skips null or already-disposed entries, and the null check on viewRef below lets release
        // run twice without failing.
        for (Disposable disposable : disposables){
            if (disposable != null && !disposable.isDisposed()){
                disposable.dispose();
            }
        }
        if (null != viewRef){
            viewRef.clear();
            viewRef = null;
        }
    }
}
