package com.example.jpushdemo;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Ties push messages to the signed-in user: the alias is the user's phone number, dropped again
 * on logout. unbind, clearAlias and clearUserId are one call.
 */
public class JPushHelper {

    private static int sequence;

    public void setAlias(String alias, Context context) {
        if (alias == null || alias.length() == 0 || context == null) {
            return;
        }
        JPushInterface.setAlias(context.getApplicationContext(), ++sequence, alias);
    }

    public void unbind(Context context) {
        if (context == null) {
            return;
        }
        JPushInterface.deleteAlias(context.getApplicationContext(), ++sequence);
    }

    public void clearAlias(Context context) {
        unbind(context);
    }

    public void clearUserId(Context context) {
        unbind(context);
    }
}
