/*
 * Shows and hides one blocking progress dialog for an Activity that is held only weakly.
 * handleMessage takes 1 to build and show the dialog and 2 to dismiss it; both are skipped once
 * the Activity is finishing, and other codes are ignored. The dialog is built lazily, swallows
 * every key press and ignores outside touches; when cancelable, a cancel is reported to the
 * ProgressCancelListener.
 */
package com.prinelio.base_code.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.prinelio.base_code.R;
import com.prinelio.base_code.base.inter.ProgressCancelListener;
import com.prinelio.base_code.base.ui.BaseApplication;

import java.lang.ref.WeakReference;

public class ProgressDialogHandler{
    /**
     * Weak, so a pending request does not keep a closed Activity in memory.
     */
    private WeakReference<Context> contextRef;
    private ProgressCancelListener listener;
    private Dialog dialog;
    private boolean cancelable;

    public ProgressDialogHandler(WeakReference<Context> context, ProgressCancelListener listener,
                                  boolean cancelable) {
        this.contextRef = context;
        this.listener = listener;
        this.cancelable = cancelable;
    }

    private void showDialog(){
        // A dialog is built and shown only when none exists; a second call while one exists does
        // nothing, and after dismissDialog clears the field the next call builds a new one.
        if (dialog == null) {
            dialog = new Dialog(contextRef.get(), R.style.designdialog);
            View view=View.inflate(BaseApplication.getContext(), R.layout.progress_dialog_view, null);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);

            // Returning true for every key marks it handled, so the back key never reaches the
            // dialog's own cancel handling.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                  if(keyCode==KeyEvent.KEYCODE_SEARCH)
                      return true;
                    return true;
                }
            });

            if(cancelable){
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancelProgress();//取消请求
                    }
                });
            }

            if (!dialog.isShowing()){
                dialog.show();
            }
        }
    }

    private void dismissDialog(){
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void handleMessage(int msg) {
        switch (msg) {
            case 1:
                // The reference must still hold an Activity; a cleared reference or a non-Activity
                // context fails at this cast.
                if (!((Activity)contextRef.get()).isFinishing())
                    showDialog();
                break;
            case 2:
                if (!((Activity)contextRef.get()).isFinishing())
                    dismissDialog();
                break;
        }
    }



}
