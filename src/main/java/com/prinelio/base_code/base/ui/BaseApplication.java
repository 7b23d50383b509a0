/*
 * Sets up process-wide state at startup: onCreate stores the application as a static context,
 * initialises Glide image loading, creates the UserStorage read through getUserStorage, then
 * publishes the singleton. The static getters return null until onCreate has run.
 */
package com.prinelio.base_code.base.ui;

import android.app.Application;
import android.content.Context;

import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.utils.GlideImageLoader;

public class BaseApplication extends Application{

    private UserStorage userStorage;
    private static Context sContext;
    public static String tag="";
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because the UserStorage built below takes this context.
        sContext=this;
        //图片加载
        GlideImageLoader.init(this);
        //登录用户信息
        userStorage =new UserStorage(sContext);
        sInstance=this;
    }

    private static BaseApplication sInstance;

    public static BaseApplication getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sContext;
    }
    public UserStorage getUserStorage() {
        return userStorage;
    }

    public void setUserStorage(UserStorage userStorage) {
        this.userStorage = userStorage;
    }

}
