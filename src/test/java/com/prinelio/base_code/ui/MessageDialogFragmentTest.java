/*
 * Shows MessageDialogFragment on a bare FragmentActivity, with title and content arguments and a
 * listener that records each button press. The same test shows it twice under different tags and
 * taps submit and then cancel. After each tap the fragment must be gone from the manager, and the
 * records must list both presses in order.
 */
package com.prinelio.base_code.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.nornevel.tubadistributor.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** No screen opens it yet: on a plain activity, its buttons reach the listener and close it. */
public class MessageDialogFragmentTest extends AppTest {

    /**
     * Shared by both dialogs in the test, so the final string shows which buttons fired and in
     * what order, e.g. "submit cancel ".
     */
    private final StringBuilder clicks = new StringBuilder();

    private void show(FragmentActivity a, String tag) {
        MessageDialogFragment f = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("no_title", true);
        args.putString("title", "提示");
        args.putString("content", "确定删除?");
        f.setArguments(args);
        f.setDialogClickListener(new MessageDialogFragment.OnDialogClickListener() {
            @Override
            public void onCancleClick(View view) {
                clicks.append("cancel ");
            }

            @Override
            public void onSubmitClick(View view) {
                clicks.append("submit ");
            }
        });
        f.show(a.getSupportFragmentManager(), tag);
        // Lets the show transaction run so the dialog's views exist before text() or tap() looks
        // them up.
        device.idle(100);
    }

    @Test
    public void buttonsReachTheListenerAndClose() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        show(a, "m1");
        assertEquals("提示", text("tv_title"));
        assertEquals("确定删除?", text("tv_content"));
        tap("tv_submit");
        assertNull(a.getSupportFragmentManager().findFragmentByTag("m1"));
        show(a, "m2");
        tap("tv_cancle");
        assertNull(a.getSupportFragmentManager().findFragmentByTag("m2"));
        assertEquals("submit cancel ", clicks.toString());
    }
}
