package com.prinelio.base_code.bean;

/**
 * Order number handed back when an order (e.g. a VIP purchase) is made.
 */
public class SnBean {

    private String sn;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
