// Stand-in for Android-PickerView (com.bigkoo.pickerview), not served for the support library here.
// Named as the app calls it: com.bigkoo.pickerview.b.a is the date picker's builder (a(...) setters,
// a() builds a com.bigkoo.pickerview.e.b).
package com.bigkoo.pickerview.b;

import android.content.Context;

import com.bigkoo.pickerview.e.b;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class a {
    private final Context context;
    private final OnTimeSelectListener listener;
    private Calendar date;
    private Calendar start;
    private Calendar end;
    private int layoutRes;
    private CustomListener customListener;
    private boolean[] type = {true, true, true, false, false, false};

    public a(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
        start = Calendar.getInstance();
        start.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        end = Calendar.getInstance();
        end.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
    }

    /** The date shown first (setDate). */
    public a a(Calendar date) {
        this.date = date;
        return this;
    }

    /** The earliest and latest dates that can be picked (setRangDate). */
    public a a(Calendar startDate, Calendar endDate) {
        if (startDate != null) {
            start = startDate;
        }
        if (endDate != null) {
            end = endDate;
        }
        return this;
    }

    /**
     * The caller's own layout (setLayoutRes). Its LinearLayout with id "timepicker" gets the wheels;
     * the listener gets the inflated view to wire its own buttons.
     */
    public a a(int layoutRes, CustomListener customListener) {
        this.layoutRes = layoutRes;
        this.customListener = customListener;
        return this;
    }

    /** Which wheels show: year, month, day, hour, minute, second (setType). */
    public a a(boolean[] type) {
        this.type = type;
        return this;
    }

    /** Labels only on the centre row (isCenterLabel); the wheels here label every row. */
    public a a(boolean centerLabel) {
        return this;
    }

    /** Divider colour (setDividerColor); the wheels here keep their own divider. */
    public a a(int dividerColor) {
        return this;
    }

    /** Builds the picker (build). */
    public b a() {
        return new b(context, listener, date, start, end, layoutRes, customListener, type);
    }
}
