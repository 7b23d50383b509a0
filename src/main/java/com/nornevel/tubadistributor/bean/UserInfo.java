package com.nornevel.tubadistributor.bean;

/**
 * User/UserInfo answer as the profile screen reads it. sex is "0" (not filled), "1" (男) or "2" (女);
 * birthday is "" when not filled.
 */
public class UserInfo {

    private String phone;
    private String nickname;
    private String userface;
    private String sex;
    private String birthday;

    public String getPhone() {
        return phone;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserface() {
        return userface;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }
}
