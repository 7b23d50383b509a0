/*
 * Checks the profile hub. It must show the account number, each row must open its own screen with
 * back returning to the hub, and logout must clear the login. The avatar and sex can be changed,
 * and the new sex must still show after a fresh login. A new dealer's first sex choice must be
 * sent as well.
 */
package com.ralnelia.component_mine.ui.headset;

import android.Manifest;
import android.widget.Spinner;

import com.nornevel.component_mine.ui.activity.payPass.SetPayPassActivity;
import com.nornevel.tubadistributor.AppTest;
import com.nornevel.tubadistributor.ui.user.UserPhoneActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.UserStorage;
import com.ralnelia.component_mine.ui.RelnameActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UserDataTest extends AppTest {

    private UserStorage user() {
        return BaseApplication.getInstance().getUserStorage();
    }

    @Test
    public void hubShowsTheAccountAndOpensEachRowsScreen() {
        login();
        open("/mine/UserDataActivity");
        assertEquals("1001", text("tv_zhanghu"));
        String[] rows = {"ll_change_phone", "ll_shiName", "ll_paypass"};
        Class<?>[] screens = {UserPhoneActivity.class, RelnameActivity.class, SetPayPassActivity.class};
        // rows and screens are parallel arrays: row i must open screens[i], and the row id serves
        // as the assertion message.
        for (int i = 0; i < rows.length; i++) {
            tap(rows[i]);
            device.idle(1000);
            assertEquals(rows[i], screens[i], device.current().getClass());
            device.back();
            assertScreen(UserDataActivity.class);
        }
        tap("tv_loginout");
        assertFalse(user().isLogin());
    }

    @Test
    public void changesTheAvatarAndTheSex() throws IOException {
        login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        open("/mine/UserDataActivity");
        assertEquals("the loaded sex", "男", ((Spinner) view("sp_sex")).getSelectedItem());
        // Showing the loaded sex must not itself send an update, so no success toast may exist
        // yet.
        assertFalse("loading sends no update", ShadowToast.showedToast("更换成功"));
        pick("ll_user_face");
        assertScreen(UserDataActivity.class);
        assertToast("更换成功");

        ((Spinner) view("sp_sex")).setSelection(2);
        // Index 2 is the choice that the profile screen must show as 女 after the new login below;
        // the update gets 1 s of app time to answer.
        device.idle(1000);
        assertToast("更换成功");

        // the server's profile: a new login, and the app's profile screen
        user().logout();
        login();
        assertNotEquals("u1001.png", user().getUserFace());
        open("/app/UserDataActivity");
        assertEquals("女", text("tv_sex"));
    }

    @Test
    public void aNewDealersFirstSexPickIsSent() {
        // its profile's sex is 0 (未知), which the spinner shows from the start
        registerNewDealer();
        open("/mine/UserDataActivity");
        ((Spinner) view("sp_sex")).setSelection(2);
        // The new dealer's spinner starts at index 0, so picking 2 is a change and must reach the
        // server as an update.
        device.idle(1000);
        assertToast("更换成功");
    }
}
