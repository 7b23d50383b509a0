/*
 * A holder of the server-signed WeChat PayReq parameters, one getter per field and no setters.
 */
package com.prinelio.lib_pay.bean;

/**
 * data of WxPay/wxPay: the server-signed parameters of a WeChat PayReq.
 */
public class WxpayBean {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String packages;
    private String noncestr;
    private String timestamp;
    /**
     * The server-produced signature, passed into the PayReq as it is.
     */
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackages() {
        return packages;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
