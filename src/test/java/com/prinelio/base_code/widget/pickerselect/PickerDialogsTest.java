package com.prinelio.base_code.widget.pickerselect;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.nornevel.tubadistributor.AppTest;
import com.prinelio.base_code.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The pickers the profile screen opens: the list picker and the date picker, on a plain activity. */
public class PickerDialogsTest extends AppTest {

    private final List<String> picked = new ArrayList<>();

    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Dialog pickFrom(Activity a, List<String> items, String current) {
        BasePickerDialog d = new BasePickerDialog(a, items) {
            @Override
            public void onValueConfirmed(String value) {
                picked.add(value);
            }
        };
        if (current != null) {
            d.setCurrentValue(current);
        }
        d.show();
        device.idle(100);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void listPickerReturnsTheCentredValue() {
        Activity a = activity();
        List<String> items = Arrays.asList("a", "b", "c", "d", "e");
        Dialog d = pickFrom(a, items, null);
        assertEquals("选择", ((TextView) d.findViewById(R.id.tv_titile)).getText().toString());
        d.findViewById(R.id.bu_reque).performClick();
        assertFalse(d.isShowing());

        // the current value is centred; a drag of one row up centres the next one
        d = pickFrom(a, items, "a");
        PickerView wheel = d.findViewById(R.id.minute_pv);
        float pitch = wheel.getHeight() * 3 / 20f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 100 - pitch * 0.7f, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 100 - pitch * 0.7f, 0));
        device.idle(500);
        d.findViewById(R.id.bu_reque).performClick();
        assertEquals(Arrays.asList("c", "b"), picked);

        // an empty list: a message, and confirming gives an empty value
        d = pickFrom(a, new ArrayList<String>(), null);
        assertToast("选择数据为空");
        d.findViewById(R.id.bu_reque).performClick();
        assertEquals("", picked.get(2));
    }

    @Test
    public void datePickerGivesDaysFromFeb1900ToToday() {
        Activity a = activity();
        new TimePicker(a).showPicker(true, new TimePicker.Result() {
            @Override
            public void getResult(String date) {
                picked.add(date);
            }
        });
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup wheels = d.findViewById(R.id.timepicker);
        assertEquals(3, wheels.getChildCount());
        for (int i = 0; i < 3; i++) {
            NumberPicker w = (NumberPicker) wheels.getChildAt(i);
            w.setValue(w.getMaxValue());
        }
        d.findViewById(R.id.tv_finish).performClick();
        assertFalse(d.isShowing());

        new TimePicker(a).showPicker(true, new TimePicker.Result() {
            @Override
            public void getResult(String date) {
                picked.add(date);
            }
        });
        d = ShadowDialog.getLatestDialog();
        wheels = d.findViewById(R.id.timepicker);
        for (int i = 0; i < 3; i++) {
            ((NumberPicker) wheels.getChildAt(i)).setValue(0);
        }
        d.findViewById(R.id.tv_finish).performClick();
        assertEquals(Arrays.asList(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "1900-02-01"), picked);
    }
}
