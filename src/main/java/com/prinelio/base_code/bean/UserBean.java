/*
 * Plain mutable holder: every getter returns what its setter or the parser last stored, with no
 * checks or conversion, so the flags stay raw ints and time stays a string.
 */
package com.prinelio.base_code.bean;

/**
 * The signed-in user as the back-end describes it (login, CenterInfo, payPassState).
 * isvip, isauth and ispaypass are 0/1 flags (isauth: 0 none, 1 approved, 2 pending).
 */
public class UserBean {

    /**
     * 0 when the answer leaves it out.
     */
    private int userid;
    private String phone;
    private String user;
    private String nickname;
    private String realname;
    private String userface;
    /**
     * A flag missing from the answer reads as 0, the same as "no".
     */
    private int isvip;
    /**
     * Three-valued, so test for a specific value; 0 is also what an absent field gives.
     */
    private int isauth;
    private int ispaypass;
    /**
     * Kept as the raw string from the answer; nothing here parses it.
     */
    private String time;
    private String weixinname;
    private String aliname;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getUserface() {
        return userface;
    }

    public void setUserface(String userface) {
        this.userface = userface;
    }

    public int getIsvip() {
        return isvip;
    }

    public void setIsvip(int isvip) {
        this.isvip = isvip;
    }

    public int getIsauth() {
        return isauth;
    }

    public void setIsauth(int isauth) {
        this.isauth = isauth;
    }

    public int getIspaypass() {
        return ispaypass;
    }

    public void setIspaypass(int ispaypass) {
        this.ispaypass = ispaypass;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWeixinname() {
        return weixinname;
    }

    public void setWeixinname(String weixinname) {
        this.weixinname = weixinname;
    }

    public String getAliname() {
        return aliname;
    }

    public void setAliname(String aliname) {
        this.aliname = aliname;
    }
}
