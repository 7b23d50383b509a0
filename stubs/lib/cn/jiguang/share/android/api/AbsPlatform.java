// Stand-in for JShare's AbsPlatform: not served for the support library here, and a share/sign-in service can't be had.
package cn.jiguang.share.android.api;

import android.content.Context;

public abstract class AbsPlatform {
    static Context appContext;

    /** The application context given to JShareInterface.init (or the running application). */
    public static Context getApplicationContext() {
        if (appContext == null) {
            try {
                appContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception ignored) {
            }
        }
        return appContext;
    }
}
