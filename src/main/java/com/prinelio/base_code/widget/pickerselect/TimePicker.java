/*
 * Builds a picker dialog through an external picker library and returns the chosen Date to a
 * Result callback as a yyyy-MM-dd string. Each showPicker call creates fresh Calendar bounds and
 * configures the picker through a chained builder with a custom layout. It stores the built picker
 * in the picker field and then calls picker.c(). The layout's buttons and checkbox read that field
 * when clicked, after showPicker has assigned it.
 */
package com.prinelio.base_code.widget.pickerselect;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.e.b;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.prinelio.base_code.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimePicker {
    private final Context context;

    private b picker;

    /**
     * These are recreated on every showPicker call; selectedDate holds the moment of the call and
     * is passed to the builder.
     */
    private Calendar selectedDate;
    private Calendar startDate;
    private Calendar endDate;

    /**
     * Create a date picker dialog builder for the given context.
     *
     * @param context The context the dialog is in.
     */
    public TimePicker(Context context) {
        this.context = context;
    }

    /**
     * Show a date picker dialog.
     *
     * @param limitToToday    if true, the latest selectable date is today.
     * @param result          The callback, called when date selection is finished.
     */
    public void showPicker(final boolean limitToToday, final Result result) {

        // Initialize dates
        selectedDate = Calendar.getInstance();
        startDate = Calendar.getInstance();
        // set(year, month, day) keeps the time of day from getInstance, and Calendar months count
        // from zero.
        startDate.set(1900, 1, 1);
        endDate = Calendar.getInstance();
        if (limitToToday) {
            // Copies today's year, month and day into endDate, so the upper bound falls on the
            // current day.
            endDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
        } else {
            endDate.set(2069, 2, 28);
        }

        // Build dialog
        picker = new com.bigkoo.pickerview.b.a(context, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                // The Date is formatted before it reaches the caller.
                result.getResult(formatDate(date));
            }
        }).a(selectedDate).a(startDate, endDate).a(R.layout.pickerview_time, new CustomListener() {

            @Override
            public void customLayout(final View v) {
                final TextView tvFinish = v.findViewById(R.id.tv_finish);
                final ImageView ivCancel = v.findViewById(R.id.iv_cancel);
                tvFinish.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // picker is read here at click time, after showPicker has assigned it; j
                        // runs before e.
                        picker.j();
                        picker.e();
                    }
                });
                ivCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        picker.e();
                    }
                });
                final CheckBox checkbox = v.findViewById(R.id.cb_lunar);
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // Passes the negation of k(), so each check change flips that value
                        // whatever isChecked is. The wheels are then reweighted: 0.8 for the first
                        // and 1 for the rest when checked, 1 and 1.1 when unchecked.
                        picker.c(!picker.k());

                        float firstWeight = isChecked ? 0.8f : 1f;
                        float otherWeight = isChecked ? 1f : 1.1f;
                        setChildWeights(v, firstWeight, otherWeight);
                    }
                });
            }

            /**
             * Sets the layout weight of the first wheel and of all following wheels.
             */
            private void setChildWeights(View view, float firstWeight, float otherWeight) {
                // The children's params are cast to LinearLayout.LayoutParams, so they must sit in
                // a LinearLayout, and a first child must exist.
                ViewGroup timepickerView = view.findViewById(R.id.timepicker);

                // first wheel
                View firstWheel = timepickerView.getChildAt(0);
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) firstWheel.getLayoutParams();
                param.weight = firstWeight;
                // Setting the params again makes the changed weight take effect in the next
                // layout.
                firstWheel.setLayoutParams(param);

                // remaining wheels
                for (int i = 1; i < timepickerView.getChildCount(); i++) {
                    View wheel = timepickerView.getChildAt(i);
                    param = (LinearLayout.LayoutParams) wheel.getLayoutParams();
                    param.weight = otherWeight;
                    wheel.setLayoutParams(param);
                }
            }
        }).a(new boolean[]{true, true, true, false, false, false}).a(false).a(Color.RED).a();

        // Show dialog
        picker.c();
    }

    /**
     * Format a date.
     */
    private String formatDate(Date date) {
        // A new SimpleDateFormat is built on each call and uses the default locale and time zone.
        Log.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * Interface to receive the date when date selection is finished.
     */
    public interface Result {
        /**
         * Receive the selected date.
         *
         * @param date The selected date, format: yyyy-MM-dd.
         */
        void getResult(String date);
    }
}
