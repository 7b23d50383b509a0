package com.nornevel.tubadistributor.bean;

/**
 * One product row of Select2ProductActivity: product and its subsidy.
 */
public class ListProBean {

    private String name;
    private String gid;
    private String rebate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }
}
