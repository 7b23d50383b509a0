package com.nornevel.tubadistributor.bean;

/**
 * EventBus message from WhyActivity to RefundActivity: the picked refund/return reason.
 */
public class WhyBean {

    private String why;

    public String getWhy() {
        return why;
    }

    public void setWhy(String why) {
        this.why = why;
    }
}
