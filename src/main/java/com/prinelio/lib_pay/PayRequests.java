package com.prinelio.lib_pay;

import com.prinelio.base_code.bean.UserBean;
import com.prinelio.base_code.net.RetrofitClient;
import com.prinelio.base_code.rx.RequestHelper;
import com.prinelio.lib_pay.bean.AlipayBean;
import com.prinelio.lib_pay.bean.WxpayBean;

import io.reactivex.Observable;
import io.reactivex.Observer;

public class PayRequests {

    /*************************** 支付宝微信获取sn支付*************************************/
    public static Observable<AlipayBean> aliPay(int userid, String sn, int type, Observer observer) {
        RequestHelper<AlipayBean> requestHelper = new RequestHelper<>();
        Observable<AlipayBean> observable = RetrofitClient.create2(PayApiService.class).getAliPay(userid, sn, type)
                .map(requestHelper.resultMapper);
        requestHelper.subscribe(observable, observer);
        return observable;
    }

    public static Observable<WxpayBean> wxPay(int userid, String sn, int type, Observer observer) {
        RequestHelper<WxpayBean> requestHelper = new RequestHelper<>();
        Observable<WxpayBean> observable = RetrofitClient.create2(PayApiService.class).getWxPay(userid, sn, type)
                .map(requestHelper.resultMapper);
        requestHelper.subscribe(observable, observer);
        return observable;
    }
    /*************************** 支付宝微信获取sn****************************************/

    /*************************** 余额判断密码*************************************/
    public static Observable<UserBean> payPassState2(int userid, Observer observer) {
        RequestHelper<UserBean> requestHelper = new RequestHelper<>();
        Observable<UserBean> observable = RetrofitClient.create2(PayApiService.class).payPassState(userid)
                .map(requestHelper.resultMapper);
        requestHelper.subscribe(observable, observer);
        return observable;
    }
    /*************************** 余额判断密码****************************************/


    /*************************** 余额支付*************************************/
    public static Observable<AlipayBean> localPayment2(int userid, int type, String paypass, String sn, Observer observer) {
        RequestHelper<AlipayBean> requestHelper = new RequestHelper<>();
        Observable<AlipayBean> observable = RetrofitClient.create2(PayApiService.class).localPayment(userid, type, paypass, sn)
                .map(requestHelper.resultMapper);
        requestHelper.subscribe(observable, observer);
        return observable;
    }
    /*************************** 余额支付****************************************/

}
