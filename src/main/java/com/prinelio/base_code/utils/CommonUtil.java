package com.prinelio.base_code.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.prinelio.base_code.base.ui.BaseApplication;

/**
 * Everyday helpers: toasts through the application context, empty checks, logging, dp to px, and
 * a small key-value store in SharedPreferences ("user", "isauth", ...).
 */
public class CommonUtil {

    private static final String TAG = "CommonUtil";
    private static final String PREFS = "common";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    // ---------------------------- toast ----------------------------

    /** Shows a short toast; may be called from any thread. Empty text shows nothing. */
    public static void showToast(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context(), msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /** Same as showToast. */
    public static void showMessage(String msg) {
        showToast(msg);
    }

    // ---------------------------- checks ----------------------------

    /** True for null, "" and blanks. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** True when an input is missing (null, "" or blanks). */
    public static boolean isInvalid(String text) {
        return isEmpty(text);
    }

    // ---------------------------- log ----------------------------

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    // ---------------------------- sizes ----------------------------

    public static int dp2px(float dp) {
        return Math.round(dp * context().getResources().getDisplayMetrics().density);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    // ---------------------------- storage ----------------------------

    public static void save(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void saveString(String key, String value) {
        save(key, value);
    }

    public static void put(String key, String value) {
        save(key, value);
    }

    /** The stored value, or "" when there is none. */
    public static String get(String key) {
        return prefs().getString(key, "");
    }

    public static void clear(String key) {
        prefs().edit().remove(key).apply();
    }

    public static void removeValue(String key) {
        clear(key);
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Context context() {
        return BaseApplication.getContext();
    }
}
