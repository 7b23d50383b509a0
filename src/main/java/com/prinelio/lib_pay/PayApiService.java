/*
 * Declares the payment HTTP endpoints as a Retrofit interface. Each method is a form-encoded POST
 * that sends its parameters under the @Field names, and each reply arrives as an Observable of the
 * HttpResult envelope, which PayRequests unwraps.
 */
package com.prinelio.lib_pay;

import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserBean;
import com.prinelio.lib_pay.bean.AlipayBean;
import com.prinelio.lib_pay.bean.WxpayBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The balance payment reuses AlipayBean as its reply type, and its fields run userid, type,
 * paypass, sn, unlike the sn-then-type order of the two channel calls.
 */
public interface PayApiService {
    /**
     * 获取微信支付
     *
     * @param type 交易类型
     */
    @POST("WxPay/wxPay")
    @FormUrlEncoded
    Observable<HttpResult<WxpayBean>> getWxPay(@Field("userid") int userid, @Field("sn") String sn, @Field("type") int type);

    /**
     * 获取支付宝支付
     *
     * @param type 交易类型
     */
    @POST("Alipay/proPay")
    @FormUrlEncoded
    Observable<HttpResult<AlipayBean>> getAliPay(@Field("userid") int userid, @Field("sn") String sn, @Field("type") int type);


    /**
     * 是否设置密码
     */
    @POST("User/payPassState")
    @FormUrlEncoded
    Observable<HttpResult<UserBean>> payPassState(@Field("userid") int userid);

    /**
     * 余额支付
     * @param type 支付类型
     */
    @POST("User/localPayment")
    @FormUrlEncoded
    Observable<HttpResult<AlipayBean>> localPayment(@Field("userid") int userid, @Field("type") int type, @Field("paypass") String paypass, @Field("sn") String sn);

}
