package com.nornevel.component_mine.bean;

/**
 * The user's bound payout accounts: the WeChat name and the Alipay user id, empty when not bound.
 */
public class RelnameBean {

    private String weixinname;
    private String ali_userid;

    public String getWeixinname() {
        return weixinname;
    }

    public void setWeixinname(String weixinname) {
        this.weixinname = weixinname;
    }

    public String getAli_userid() {
        return ali_userid;
    }

    public void setAli_userid(String ali_userid) {
        this.ali_userid = ali_userid;
    }
}
