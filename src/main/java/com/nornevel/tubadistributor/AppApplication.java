/*
 * Boots the app process: it installs multidex before anything else runs, then sets up routing,
 * sharing, push and Bugly crash reporting. It also decides which uncaught-exception handler is
 * active. The static appContext is set in onCreate, so it is null until that point. Debuggable
 * builds keep the anonymous handler, which calls restartApp; other builds replace it with
 * CrashRestartHandler.
 */
package com.nornevel.tubadistributor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.support.multidex.MultiDex;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.tubadistributor.ui.main.CrashRestartHandler;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.manager.ActivityBinder;
import com.tencent.bugly.Bugly;

/**
 * 描述：   应用入口
 */
public class AppApplication extends BaseApplication {

    /**
     * 全局上下文
     */
    public static Context appContext;

    /** 异常捕获 */
    private Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            restartApp();//发生崩溃的时候调用此处代码重启应用程序
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs in attachBaseContext so the secondary dex files are loaded before onCreate or
        // any class outside the main dex is touched.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);

        ARouter.openLog();
        ARouter.openDebug();
        ARouter.init(this);

        JShareInterface.setDebugMode(true);
        JShareInterface.init(this);

        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);//bugly 错误日志
        //崩溃日志
        if (!AppApplication.isDebuggable(this)) {
            // This call replaces the handler set earlier in onCreate, so restartApp runs on a
            // crash only when isDebuggable returns true.
            Thread.setDefaultUncaughtExceptionHandler(new CrashRestartHandler(this));
        }

    }

    /**
     * The result comes from the FLAG_DEBUGGABLE bit of the application flags. Any exception while
     * reading them leaves the result false, so that build is treated as non-debuggable.
     */
    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;

        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {

        }

        return debuggable;
    }

    /**
     * 当主线程异常时自动执行该方法
     */

    public void restartApp() {
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context,
        // not an activity. The launch request is issued before the tracked activities are closed
        // and the process is killed.
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        ActivityBinder.getInstance().exitApp(this);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
