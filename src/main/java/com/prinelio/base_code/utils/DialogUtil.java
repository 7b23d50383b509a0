package com.prinelio.base_code.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * A message box with one button; the listener runs when the button is tapped. It cannot be
 * dismissed any other way. An empty button text becomes "确定".
 */
public class DialogUtil {

    public static AlertDialog showDialog(Context context, String title, String msg, String button,
                                         DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        builder.setPositiveButton(TextUtils.isEmpty(button) ? "确定" : button, listener);
        builder.setCancelable(false);
        return builder.show();
    }

    /** Same as showDialog. */
    public static AlertDialog dialogShow(Context context, String title, String msg, String button,
                                         DialogInterface.OnClickListener listener) {
        return showDialog(context, title, msg, button, listener);
    }
}
