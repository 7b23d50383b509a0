package com.prinelio.lib_pay.bean;

/**
 * data of Alipay/proPay (and of User/localPayment): the signed order string handed to the Alipay
 * SDK's PayTask.pay.
 */
public class AlipayBean {

    private String payInfo;

    public String getPayInfo() {
        return payInfo;
    }
}
