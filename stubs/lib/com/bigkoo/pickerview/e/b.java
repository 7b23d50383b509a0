// Stand-in for Android-PickerView (com.bigkoo.pickerview), not served for the support library here.
// Named as the app calls it: com.bigkoo.pickerview.e.b is the date picker (c() show, e() dismiss,
// j() return the data, c(boolean) / k() lunar calendar on / is on).
package com.bigkoo.pickerview.e;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.icu.util.ChineseCalendar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A date picker in a bottom dialog: one NumberPicker per shown field (year, month, day, hour,
 * minute, second), kept within the range. In lunar mode the year, month and day wheels show the
 * Chinese calendar; the picked value is always the solar date.
 */
public class b {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final int LUNAR_YEAR_OFFSET = 2637; // Chinese extended year - Gregorian year
    private static final String[] LUNAR_MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] LUNAR_DIGITS = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] TIME_LABELS = {"时", "分", "秒"};

    private final Context context;
    private final OnTimeSelectListener listener;
    private final long start;
    private final long end;
    private final Calendar current = Calendar.getInstance();
    /**
     * Each field is a platform NumberPicker rather than the library's WheelView, so the library's
     * wheel styling does not apply.
     */
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final View view;
    private boolean lunar;
    private boolean updating;
    private int[] years = new int[0];
    private int[] months = new int[0];
    private int[] days = new int[0];
    private Dialog dialog;

    public b(Context context, OnTimeSelectListener listener, Calendar date, Calendar startDate, Calendar endDate,
             int layoutRes, CustomListener customListener, boolean[] type) {
        this.context = context;
        this.listener = listener;
        start = startDate.getTimeInMillis();
        end = Math.max(start, endDate.getTimeInMillis());
        current.setTimeInMillis(clamp(date == null ? System.currentTimeMillis() : date.getTimeInMillis()));

        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(Color.WHITE);
        LinearLayout container = null;
        View custom = null;
        if (layoutRes != 0) {
            custom = LayoutInflater.from(context).inflate(layoutRes, frame, false);
            frame.addView(custom);
            int id = context.getResources().getIdentifier("timepicker", "id", context.getPackageName());
            View found = id == 0 ? null : custom.findViewById(id);
            if (found instanceof LinearLayout) {
                container = (LinearLayout) found;
                container.removeAllViews();
            } else if (custom instanceof ViewGroup) {
                container = new LinearLayout(context);
                if (id != 0) {
                    container.setId(id);
                }
                ((ViewGroup) custom).addView(container);
            }
        } else {
            // The built-in layout has only a confirm text above the wheels; the library's default
            // layout also has a cancel button and a title.
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            TextView confirm = new TextView(context);
            confirm.setText("确定");
            confirm.setGravity(Gravity.END);
            confirm.setPadding(40, 30, 40, 30);
            confirm.setOnClickListener(v -> {
                returnData(v);
                e();
            });
            column.addView(confirm);
            container = new LinearLayout(context);
            column.addView(container);
            frame.addView(column);
        }
        view = frame;
        if (container != null) {
            container.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < wheels.length; i++) {
                if (type != null && i < type.length && type[i]) {
                    NumberPicker wheel = new NumberPicker(context);
                    wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    wheel.setWrapSelectorWheel(false);
                    wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
                        if (!updating) {
                            readWheels();
                        }
                    });
                    container.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                    wheels[i] = wheel;
                }
            }
        }
        refresh();
        if (custom != null && customListener != null) {
            customListener.customLayout(custom);
        }
    }

    /** Shows the picker (show). */
    public void c() {
        if (dialog == null) {
            // This is always a bottom Dialog that closes on an outside touch, whereas the library
            // by default adds its view to the activity's decor view unless dialog mode is set.
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        dialog.show();
    }

    /** Dismisses the picker (dismiss). */
    public void e() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** Hands the picked date to the OnTimeSelectListener (returnData). */
    public void j() {
        returnData(null);
    }

    /** Switches the wheels between the solar and the lunar calendar (setLunarCalendar). */
    public void c(boolean lunarCalendar) {
        lunar = lunarCalendar;
        refresh();
    }

    /** Whether the wheels show the lunar calendar (isLunarCalendar). */
    public boolean k() {
        return lunar;
    }

    private void returnData(View clicked) {
        readWheels();
        if (listener != null) {
            listener.onTimeSelect(current.getTime(), clicked);
        }
    }

    private long clamp(long millis) {
        return Math.max(start, Math.min(end, millis));
    }

    private boolean inRange(long dayStart) {
        return dayStart <= end && dayStart + DAY > start;
    }

    /** Takes the wheels' values into the current date (kept within range), then updates them. */
    private void readWheels() {
        int[] now = ymd(current.getTimeInMillis());
        int year = wheels[0] != null ? years[wheels[0].getValue()] : now[0];
        int month = wheels[1] != null ? months[wheels[1].getValue()] : now[1];
        int day = wheels[2] != null ? days[wheels[2].getValue()] : now[2];
        if (!monthsOf(year).contains(month)) {
            month = month / 2 * 2; // a leap month missing in the new year: its plain month
        }
        day = Math.min(day, daysIn(year, month));
        long time = timeField(3, Calendar.HOUR_OF_DAY) * 3600000L + timeField(4, Calendar.MINUTE) * 60000L
                + timeField(5, Calendar.SECOND) * 1000L;
        current.setTimeInMillis(clamp(dayStart(year, month, day) + time));
        refresh();
    }

    private int timeField(int wheel, int field) {
        return wheels[wheel] != null ? wheels[wheel].getValue() : current.get(field);
    }

    /** Sets each wheel's rows from the range and the current date. */
    private void refresh() {
        updating = true;
        int[] now = ymd(current.getTimeInMillis());
        int first = ymd(start)[0];
        years = new int[ymd(end)[0] - first + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = first + i;
        }
        List<Integer> list = new ArrayList<>();
        for (int month : monthsOf(now[0])) {
            if (dayStart(now[0], month, 1) <= end && dayStart(now[0], month, daysIn(now[0], month)) + DAY > start) {
                list.add(month);
            }
        }
        months = toArray(list);
        list.clear();
        for (int day = 1; day <= daysIn(now[0], now[1]); day++) {
            if (inRange(dayStart(now[0], now[1], day))) {
                list.add(day);
            }
        }
        days = toArray(list);
        setWheel(0, years, now[0]);
        setWheel(1, months, now[1]);
        setWheel(2, days, now[2]);
        int[] fields = {Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
        for (int i = 0; i < 3; i++) {
            int[] values = new int[i == 0 ? 24 : 60];
            for (int v = 0; v < values.length; v++) {
                values[v] = v;
            }
            setWheel(3 + i, values, current.get(fields[i]));
        }
        updating = false;
    }

    private void setWheel(int wheel, int[] values, int selected) {
        NumberPicker picker = wheels[wheel];
        if (picker == null) {
            return;
        }
        String[] labels = new String[values.length];
        int index = 0;
        for (int i = 0; i < values.length; i++) {
            labels[i] = label(wheel, values[i]);
            if (values[i] == selected) {
                index = i;
            }
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, values.length - 1));
        picker.setDisplayedValues(labels.length == 0 ? new String[]{""} : labels);
        picker.setValue(index);
    }

    private String label(int wheel, int value) {
        if (wheel == 0) {
            return value + "年";
        } else if (wheel == 1) {
            return lunar ? (value % 2 == 1 ? "闰" : "") + LUNAR_MONTHS[value / 2] + "月" : (value + 1) + "月";
        } else if (wheel == 2) {
            if (!lunar) {
                return value + "日";
            }
            return value <= 10 ? "初" + LUNAR_DIGITS[value] : value < 20 ? "十" + LUNAR_DIGITS[value - 10]
                    : value == 20 ? "二十" : value < 30 ? "廿" + LUNAR_DIGITS[value - 20] : "三十";
        }
        // Every row carries its unit because the builder's centre-label choice is not passed here;
        // the library can put the label on the centre row only.
        return value + TIME_LABELS[wheel - 3];
    }

    private static int[] toArray(List<Integer> list) {
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    // Calendar arithmetic in the current mode. A month is a key: solar 0..11, lunar month * 2 + leap.

    private int[] ymd(long millis) {
        if (lunar) {
            // Lunar dates come from android.icu's ChineseCalendar, which needs API level 24,
            // rather than from the library's own lunar tables.
            ChineseCalendar cc = new ChineseCalendar();
            cc.setTimeInMillis(millis);
            return new int[]{cc.get(ChineseCalendar.EXTENDED_YEAR) - LUNAR_YEAR_OFFSET,
                    cc.get(ChineseCalendar.MONTH) * 2 + cc.get(ChineseCalendar.IS_LEAP_MONTH),
                    cc.get(ChineseCalendar.DAY_OF_MONTH)};
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)};
    }

    private long dayStart(int year, int month, int day) {
        if (lunar) {
            return lunarDay(year, month, day).getTimeInMillis();
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return c.getTimeInMillis();
    }

    private ChineseCalendar lunarDay(int year, int month, int day) {
        ChineseCalendar cc = new ChineseCalendar();
        cc.clear();
        cc.set(ChineseCalendar.EXTENDED_YEAR, year + LUNAR_YEAR_OFFSET);
        cc.set(ChineseCalendar.MONTH, month / 2);
        cc.set(ChineseCalendar.IS_LEAP_MONTH, month % 2);
        cc.set(ChineseCalendar.DAY_OF_MONTH, day);
        return cc;
    }

    private int daysIn(int year, int month) {
        if (lunar) {
            return lunarDay(year, month, 1).getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private List<Integer> monthsOf(int year) {
        List<Integer> list = new ArrayList<>();
        if (!lunar) {
            for (int month = 0; month < 12; month++) {
                list.add(month);
            }
            return list;
        }
        ChineseCalendar cc = lunarDay(year, 0, 1);
        while (cc.get(ChineseCalendar.EXTENDED_YEAR) == year + LUNAR_YEAR_OFFSET) {
            list.add(cc.get(ChineseCalendar.MONTH) * 2 + cc.get(ChineseCalendar.IS_LEAP_MONTH));
            cc.add(ChineseCalendar.MONTH, 1);
        }
        return list;
    }
}
