package com.nornevel.tubadistributor.bean;

import java.io.Serializable;

/**
 * Login/wxLogin and Login/wxBind answer: the WeChat profile and, once bound (isbind "1"), the
 * account. Passed whole to the bind screen as a Serializable extra.
 */
public class WXLoginBean implements Serializable {

    private String isbind;
    private int userid;
    private String user;
    private String phone;
    private String realname;
    private String userface;
    private String nickname;
    private String sex;
    private int isvip;
    private int isauth;
    private String time;
    private String weixinname;
    private String aliname;
    private String openid;
    private String unionid;

    public String getIsbind() {
        return isbind;
    }

    public int getUserid() {
        return userid;
    }

    public String getUser() {
        return user;
    }

    public String getPhone() {
        return phone;
    }

    public String getRealname() {
        return realname;
    }

    public String getUserface() {
        return userface;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public int getIsvip() {
        return isvip;
    }

    public int getIsauth() {
        return isauth;
    }

    public String getTime() {
        return time;
    }

    public String getWeixinname() {
        return weixinname;
    }

    public String getAliname() {
        return aliname;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
