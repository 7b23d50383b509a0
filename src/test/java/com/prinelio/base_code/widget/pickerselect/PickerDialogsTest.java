/*
 * Tests BasePickerDialog on a bare Activity, through an anonymous subclass that appends every
 * confirmed value to picked. One test confirms three dialogs in turn, all sharing that list. The
 * first has no current value, the second starts at "a" and has its wheel dragged part of a row,
 * and the third has an empty list. The list is checked after the second dialog and again after the
 * third.
 */
package com.prinelio.base_code.widget.pickerselect;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.nornevel.tubadistributor.AppTest;
import com.prinelio.base_code.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The list picker the profile screen opens, on a plain activity. */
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
        // With no current value this confirm must give "c", the middle one of the five items, as
        // the later check on picked requires.
        d.findViewById(R.id.bu_reque).performClick();
        assertFalse(d.isShowing());

        // the current value is centred; a drag of one row up centres the next one
        d = pickFrom(a, items, "a");
        PickerView wheel = d.findViewById(R.id.minute_pv);
        // One row is taken as 3/20 of the wheel's height, and the drag below moves 0.7 of that.
        // With a 400 px wheel, for example, the row is 60 px and the drag 42 px upward, which must
        // still move the wheel to "b".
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
        // The third confirmed value, after "c" and "b".
        assertEquals("", picked.get(2));
    }
}
