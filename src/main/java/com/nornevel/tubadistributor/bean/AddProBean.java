/*
 * A plain holder with getters and setters and no checks; all four values are strings, so amounts
 * stay as the text they were given and any parsing is left to whoever reads them.
 */
package com.nornevel.tubadistributor.bean;

/**
 * One checked product with the rebate, profit and freight entered for it.
 */
public class AddProBean {

    private String id;
    private String rebate;
    private String broker;
    private String freight;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public String getBroker() {
        return broker;
    }

    public void setBroker(String broker) {
        this.broker = broker;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }
}
