// Stand-in for Android-PickerView (com.bigkoo.pickerview), not served for the support library here.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Gets the picked date; v is the clicked view, or null when the caller asked for the data. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
