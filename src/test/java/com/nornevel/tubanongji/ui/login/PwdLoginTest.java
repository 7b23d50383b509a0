/*
 * Drives password sign-in through the AppTest helpers. The first test signs in, checks the stored
 * user, the push alias and the kept password digest, then logs out and signs in again without
 * typing anything. The second checks that an empty form, a missing password and a wrong password
 * each get their own message and leave no one logged in.
 */
package com.nornevel.tubanongji.ui.login;

import com.nornevel.tubadistributor.AppTest;
import com.nornevel.tubadistributor.ui.main.MainActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.utils.EncryptUtil;
import com.prinelio.base_code.utils.PrefsUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PwdLoginTest extends AppTest {

    @Test
    public void passwordLoginIsRememberedForNextTime() {
        open("/app/LoginActivity");
        tap("tv_mmdl");
        assertScreen(PwdLoginActivity.class);
        type("et_phone1", PHONE);
        type("et_pwd", PASSWORD);
        tap("bt_login");
        // Gives the sign-in answer 1.5 s of app time before the main screen is expected.
        device.idle(1500);
        assertScreen(MainActivity.class);
        assertEquals(PHONE, BaseApplication.getInstance().getUserStorage().getUser().getPhone());
        assertEquals(PHONE, JPushInterface.getAlias(RuntimeEnvironment.getApplication()));

        assertEquals("only its digest is kept", EncryptUtil.encrypt(PASSWORD), PrefsUtil.getPassword(RuntimeEnvironment.getApplication()));

        // Only the login state is dropped here: the reopened screen must still show the phone and
        // sign in with the password it kept.
        BaseApplication.getInstance().getUserStorage().logout();
        open("/app/PwdLoginActivity");
        assertEquals(PHONE, text("et_phone1"));
        tap("bt_login"); // with the remembered password
        device.idle(1500);
        assertScreen(MainActivity.class);
        assertTrue(BaseApplication.getInstance().getUserStorage().isLogin());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        open("/app/PwdLoginActivity");
        // Each tap has one more field filled than the last, so each message is the next check to
        // fail: the phone first, then the password length.
        tap("bt_login");
        assertToast("请输入正确的手机号码");
        type("et_phone1", PHONE);
        tap("bt_login");
        assertToast("密码长度不能小于6位数");
        type("et_pwd", "wrongpass");
        tap("bt_login");
        device.idle(1000);
        assertToast("密码错误");
        assertScreen(PwdLoginActivity.class);
        assertFalse(BaseApplication.getInstance().getUserStorage().isLogin());
    }
}
