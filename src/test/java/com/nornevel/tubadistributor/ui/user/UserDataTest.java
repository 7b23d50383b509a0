/*
 * Edits the profile through its dialogs and checks that the home drawer and the server follow. It
 * also counts timer threads across repeated sex pickers, and changes the phone with a verification
 * code after a bad number and a wrong code. The user field holds the app's UserStorage, which is
 * read to compare the avatar and phone before and after.
 */
package com.nornevel.tubadistributor.ui.user;

import android.Manifest;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.nornevel.tubadistributor.AppTest;
import com.nornevel.tubadistributor.R;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.base.ui.BaseApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The profile (/app/UserDataActivity) and the phone change, with the home drawer following them. */
public class UserDataTest extends AppTest {

    /**
     * Taken when the test instance is built; the tests read the user and log out through it.
     */
    private final UserStorage user = BaseApplication.getInstance().getUserStorage();

    @Test
    public void editsAvatarNicknameSexAndBirthday() throws Exception {
        login();
        open("/app/MainActivity");
        open("/app/UserDataActivity");
        assertEquals("老王农机", text("tv_username"));

        tap("ll_username");
        // An empty nickname is refused before any request is made.
        type("ed_content", "");
        tap("button");
        assertToast("内容不能为空!");
        type("ed_content", "老李农机");
        tap("button");
        device.idle(1000);
        assertToast("更换成功");

        tap("ll_sex");
        ShadowDialog.getLatestDialog().findViewById(R.id.bu_reque).performClick(); // the centred one: 女
        device.idle(1000);

        tap("ll_birth_date");
        Dialog date = ShadowDialog.getLatestDialog();
        // Every wheel of the date picker is set to its lowest value, which the profile later shows
        // as 1900-02-01.
        ViewGroup wheels = date.findViewById(R.id.timepicker);
        for (int i = 0; i < wheels.getChildCount(); i++) {
            ((NumberPicker) wheels.getChildAt(i)).setValue(0);
        }
        date.findViewById(R.id.tv_finish).performClick();
        device.idle(1000);

        // Storage and camera are granted first, so the avatar pick is not held up by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        pick("ll_head_portrait");
        assertToast("更换成功");
        String face = user.getUserFace();
        // The avatar file name must differ from the one the user started with.
        assertNotEquals("u1001.png", face);

        device.back();
        assertEquals("the drawer follows", "老李农机", ((TextView) device.current().findViewById(R.id.tv_username)).getText().toString());
        open("/app/UserDataActivity"); // as the server has it now
        assertEquals("老李农机", text("tv_username"));
        assertEquals("女", text("tv_sex"));
        assertEquals("1900-02-01", text("tv_birth_date"));
        // Logging out and in again reloads the user from the server, which must return the new
        // avatar.
        user.logout();
        login();
        assertEquals(face, user.getUserFace());
    }

    /**
     * Opens and closes the sex picker three times; the number of threads named Timer- must not
     * grow.
     */
    @Test
    public void closedSexPickersLeaveNoTimerThreads() {
        login();
        open("/app/UserDataActivity");
        long before = timers();
        for (int i = 0; i < 3; i++) {
            tap("ll_sex");
            ShadowDialog.getLatestDialog().findViewById(R.id.bu_reque).performClick();
            device.idle(500);
        }
        assertTrue("no timer thread left behind", timers() <= before);
    }

    /**
     * Counts live threads whose names start with Timer-, the default name java.util.Timer gives
     * its thread.
     */
    private static long timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void changesThePhoneWithACodeAfterRefusals() {
        login();
        open("/app/UserDataActivity");
        tap("ll_phone");
        assertEquals(PHONE, text("ed_phone"));
        tap("im_delete");
        // A seven-digit number is refused locally, so no code is sent and the button stays
        // enabled.
        type("ed_phone", "1390000");
        tap("tv_requestcode");
        device.idle(1000);
        assertToast("请输入正确的手机号码");
        assertTrue("no code sent: no countdown", view("tv_requestcode").isEnabled());
        type("ed_phone", NEW_PHONE);
        tap("tv_requestcode");
        device.idle(1000);
        assertFalse("counting down", view("tv_requestcode").isEnabled());
        String code = backend.lastCode(NEW_PHONE);
        // Changes the code's first digit, 1 to 2 and anything else to 1, so the code is sure to be
        // wrong while keeping its length.
        type("ed_code", code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1));
        tap("tv_submit");
        device.idle(1000);
        assertToast("验证码错误");
        assertScreen(UserPhoneActivity.class);
        // After the refusal, the stored phone is still the old one.
        assertEquals(PHONE, BaseApplication.getInstance().getUserStorage().getUser().getPhone());
        type("ed_code", code);
        tap("tv_submit");
        device.idle(1000);
        assertToast("修改成功");
        assertEquals("the profile hears it", NEW_PHONE, text("tv_phone"));
        device.back();
        open("/app/UserDataActivity");
        assertEquals("the server's", NEW_PHONE, text("tv_userid"));
    }
}
