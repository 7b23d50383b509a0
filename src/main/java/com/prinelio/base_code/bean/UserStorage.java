/*
 * Keeps the logged-in user, token and cookie in memory and answers login checks from them. A user
 * counts as logged in only when present with an id other than 0 or -1; otherwise getToken, getUid
 * and getUserFace return null, 4 and an empty string. isgoLogin and isVip also show a
 * please-log-in toast and route to the login screen when that check fails.
 */
package com.prinelio.base_code.bean;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.PrefsUtil;

public class UserStorage {

    private String token;
    private String userFace;
    private String cookie;
    private UserBean user;
    private Context mContext;

    public UserStorage(Context mContext) {
        this.mContext = mContext;
    }

    public UserBean getUser() {
        return user;
    }

    public String getUserFace() {
        if (!isLogin()) {
            return "";
        }
        return getUser().getUserface();
    }

    public void login(UserBean user) {
        // Stores the user in memory only; nothing here sets the login flag in PrefsUtil.
        this.user = user;
    }

    public void logout() {
        // Clears the login flag kept through PrefsUtil as well as the in-memory fields.
        PrefsUtil.setLoginState(mContext, false);
        this.user = null;
        this.cookie = "";
        this.token = "";
    }

    public boolean isLogin() {
        return user != null && user.getUserid() != 0 && user.getUserid()!=-1;
    }

    public String getToken() {
        if (isLogin()) {
            return token;
        }
        return null;
    }

    public void setToken(String token){
        this.token=token;
    }

    public int getUid() {
        if (!isLogin()) {
            return 4;
        }
        return user.getUserid();
    }

    /**
     * 检测是否登录
     */
    public boolean isgoLogin() {

        if (!isLogin()) {
            CommonUtil.showToast("请先登录");
            ARouter.getInstance().build("/app/LoginActivity").navigation();
            return false;
        }
        return true;

    }

    public boolean isVip() {
        if (!isLogin()) {
            CommonUtil.showToast("请先登录");
            ARouter.getInstance().build("/app/LoginActivity").navigation();
            return false;
        }

        if (user == null) {

            return false;
        } else {
            return user.getIsvip() != 0;

        }
    }

}
