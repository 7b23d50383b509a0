/*
 * Restarts the app after an uncaught exception. The constructor saves whichever default handler is
 * installed at that moment, so it has to be built before it is installed itself. uncaughtException
 * hands the crash to that saved handler only when handleException returns false, which happens
 * only for a null throwable. Otherwise it waits two seconds, schedules MainActivity through
 * AlarmManager one second ahead, and kills the current process so the alarm relaunches it.
 */
package com.nornevel.tubadistributor.ui.main;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

public class CrashRestartHandler implements Thread.UncaughtExceptionHandler {
    private Application application;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashRestartHandler(Application application) {
        this.application = application;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // If handleException is false but no saved handler exists, the restart branch runs as
        // well.
        if (!handleException(e) && defaultHandler != null) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(t, e);
        } else {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            //重新启动首页(MainActivity)
            Intent intent = new Intent(application.getApplicationContext(), MainActivity.class);
            // FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0 for
            // MainActivity before this one is created.
            PendingIntent restartIntent = PendingIntent.getActivity(
                    application.getApplicationContext(), 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager mgr = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
            //1秒钟后重启应用
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
            //结束当前进程，由闹钟重新启动
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Returns true for every non-null throwable, after starting a thread that prepares a Looper
     * and loops on it.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        //开启一个带消息循环的线程
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Looper.loop();
            }
        }.start();
        return true;
    }
}
