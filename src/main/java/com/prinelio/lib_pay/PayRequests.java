/*
 * Wraps each PayApiService call in the same three steps. It builds the Retrofit proxy, maps the
 * HttpResult envelope down to its payload with a fresh ResultTransformer, then subscribes the
 * caller's observer through that transformer. The request therefore starts inside each method, and
 * the caller gets its results through the observer it passed in. The return value is the mapped
 * stream itself, not a cached reply.
 */
package com.prinelio.lib_pay;

import com.prinelio.base_code.bean.UserBean;
import com.prinelio.base_code.net.RetrofitClient;
import com.prinelio.base_code.rx.ResultTransformer;
import com.prinelio.lib_pay.bean.AlipayBean;
import com.prinelio.lib_pay.bean.WxpayBean;

import io.reactivex.Observable;
import io.reactivex.Observer;

public class PayRequests {

    /*************************** 支付宝微信获取sn支付*************************************/
    public static Observable<AlipayBean> aliPay(int userid, String sn, int type, Observer observer) {
        ResultTransformer<AlipayBean> requestHelper = new ResultTransformer<>();
        // A new proxy is built on every call, and the map step turns
        // Observable<HttpResult<AlipayBean>> into Observable<AlipayBean> through the transformer's
        // mapper.
        Observable<AlipayBean> observable = RetrofitClient.create(PayApiService.class).getAliPay(userid, sn, type)
                .map(requestHelper.mapper);
        // This subscription is what sends the request; PayPresenter passes a ProgressObserver
        // built around its listener.
        requestHelper.subscribe(observable, observer);
        // A further subscription to this cold Retrofit-based stream by the caller would run the
        // HTTP call again.
        return observable;
    }

    public static Observable<WxpayBean> wxPay(int userid, String sn, int type, Observer observer) {
        ResultTransformer<WxpayBean> requestHelper = new ResultTransformer<>();
        Observable<WxpayBean> observable = RetrofitClient.create(PayApiService.class).getWxPay(userid, sn, type)
                .map(requestHelper.mapper);
        requestHelper.subscribe(observable, observer);
        return observable;
    }
    /*************************** 支付宝微信获取sn****************************************/

    /*************************** 余额判断密码*************************************/
    public static Observable<UserBean> payPassState(int userid, Observer observer) {
        ResultTransformer<UserBean> requestHelper = new ResultTransformer<>();
        Observable<UserBean> observable = RetrofitClient.create(PayApiService.class).payPassState(userid)
                .map(requestHelper.mapper);
        requestHelper.subscribe(observable, observer);
        return observable;
    }
    /*************************** 余额判断密码****************************************/


    /*************************** 余额支付*************************************/
    public static Observable<AlipayBean> localPayment(int userid, int type, String paypass, String sn, Observer observer) {
        ResultTransformer<AlipayBean> requestHelper = new ResultTransformer<>();
        Observable<AlipayBean> observable = RetrofitClient.create(PayApiService.class).localPayment(userid, type, paypass, sn)
                .map(requestHelper.mapper);
        requestHelper.subscribe(observable, observer);
        return observable;
    }
    /*************************** 余额支付****************************************/

}
