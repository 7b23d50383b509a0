// Stand-in for JPush's JPushInterface: not served for the support library here, and a push service can't be had.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;

/** No messages ever arrive; the alias is kept in memory and in prefs, and every call succeeds. */
public class JPushInterface {
    private static final String PREFS = "jpush_standin";
    private static boolean debug;
    private static String alias;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        alias = prefs(context).getString("alias", null);
        if (debug) Log.d("JPush", "init, alias=" + alias);
    }

    /** Sequence form: stores the alias; there is no receiver to tell. */
    public static void setAlias(Context context, int sequence, String newAlias) {
        store(context, newAlias);
    }

    /** Callback form: stores the alias and answers success (0) on the main thread. */
    public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
        store(context, newAlias);
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, newAlias, Collections.<String>emptySet());
            }
        });
    }

    public static void deleteAlias(Context context, int sequence) {
        store(context, null);
    }

    /** Test hook: the alias set last, or null. */
    public static String getAlias(Context context) {
        return alias != null ? alias : prefs(context).getString("alias", null);
    }

    private static void store(Context context, String newAlias) {
        alias = newAlias;
        prefs(context).edit().putString("alias", newAlias).apply();
        if (debug) Log.d("JPush", "alias=" + newAlias);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
