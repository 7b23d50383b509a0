package com.nornevel.tubadistributor.bean;

/**
 * A bound payout account as UserManageActivity lists it: type 1 = WeChat (user = nickname),
 * type 2 = Alipay (user = account).
 */
public class UserManageBean {
    private int type;
    private String user;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
