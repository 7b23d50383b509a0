package com.prinelio.base_code.widget.edpass;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.prinelio.base_code.R;

/**
 * Popup asking for the 6-digit pay password. Once the sixth digit is entered it closes and hands
 * the plain digits to onInputComplete (the caller hashes them).
 */
public abstract class PassInputPopup extends PopupWindow {

    /** Length of a pay password. */
    public static final int PASS_LENGTH = 6;

    private final Activity activity;
    private final EditText passEdit;

    public PassInputPopup(Context context, Activity activity) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_pass_input, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        View view = getContentView();
        passEdit = view.findViewById(R.id.ed_pass);
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        setOutsideTouchable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        view.findViewById(R.id.tv_pass_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        passEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == PASS_LENGTH) {
                    String pass = s.toString();
                    dismiss();
                    onInputComplete(pass);
                }
            }
        });
    }

    /** Called once with the six digits entered. */
    public abstract void onInputComplete(String pass);

    /** Shows the popup in the anchor's window, placed by gravity (e.g. Gravity.END). */
    public void show(View anchor, int gravity) {
        if (activity != null && activity.isFinishing()) {
            return;
        }
        passEdit.setText("");
        showAtLocation(anchor, gravity, 0, 0);
        passEdit.requestFocus();
    }
}
