/*
 * Stores login details in a private preferences file through the application context, with one
 * getter and setter per key. Setters apply asynchronously, and getters fall back to "" or false
 * for keys never written.
 */
package com.prinelio.base_code.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the login screens remember: the account (the phone number), the password, whether to
 * remember them, and whether the user is signed in (for the automatic login at start).
 */
public class PrefsUtil {

    private static final String PREFS = "login_prefs";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_REMEMBER = "remember";
    private static final String KEY_LOGIN_STATE = "login_state";

    public static String getPhone(Context context) {
        return prefs(context).getString(KEY_PHONE, "");
    }

    public static void setPhone(Context context, String phone) {
        // apply writes to disk in the background, but later reads in this process see the new
        // value at once.
        prefs(context).edit().putString(KEY_PHONE, phone).apply();
    }

    public static String getPassword(Context context) {
        return prefs(context).getString(KEY_PASSWORD, "");
    }

    public static void setPassword(Context context, String password) {
        prefs(context).edit().putString(KEY_PASSWORD, password).apply();
    }

    /**
     * False until setRemember has stored true, so a fresh install remembers nothing.
     */
    public static boolean isRemember(Context context) {
        return prefs(context).getBoolean(KEY_REMEMBER, false);
    }

    public static void setRemember(Context context, boolean remember) {
        prefs(context).edit().putBoolean(KEY_REMEMBER, remember).apply();
    }

    public static boolean isLoggedIn(Context context) {
        return prefs(context).getBoolean(KEY_LOGIN_STATE, false);
    }

    public static void setLoginState(Context context, boolean loggedIn) {
        prefs(context).edit().putBoolean(KEY_LOGIN_STATE, loggedIn).apply();
    }

    private static SharedPreferences prefs(Context context) {
        // Using the application context means any screen passing its own context reaches the same
        // file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
