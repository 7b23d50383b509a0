/*
 * Robolectric UI tests of the pay-password set, change and reset screens and of the login-password
 * change screen, driven by helpers inherited from AppTest (open, type, tap, assertToast,
 * assertScreen, device, backend). Each test walks the validation toasts in order, then submits
 * valid input and checks that the new password works. A pay password is checked by changing it
 * back; the login password is checked by logging in.
 */
package com.nornevel.component_mine.ui.activity.payPass;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import com.nornevel.tubadistributor.AppTest;
import com.nornevel.tubadistributor.util.LoginUtils;
import com.prinelio.base_code.base.ui.BaseApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;

import static org.junit.Assert.*;

/** The pay password (set, change, forgotten) and the login password. */
public class PasswordTest extends AppTest {

    /**
     * On these screens ed_forPass holds the old password, ed_phone the new one, ed_password the
     * repeat and btn_reg submits. A null old password skips the old field.
     */
    private void submit(String old, String pass, String again) {
        if (old != null) {
            type("ed_forPass", old);
        }
        type("ed_phone", pass);
        type("ed_password", again);
        tap("btn_reg");
        // Idling gives the request and its toast time to finish before the next assertion.
        device.idle(1000);
    }

    /**
     * Logging out first means isLogin reflects only this attempt; the 1.5 s idle lets the login
     * request finish.
     */
    private boolean logsIn(String password) {
        BaseApplication.getInstance().getUserStorage().logout();
        new LoginUtils(new WeakReference<Context>(RuntimeEnvironment.getApplication())).login(PHONE, password);
        device.idle(1500);
        return BaseApplication.getInstance().getUserStorage().isLogin();
    }

    @Test
    public void newDealerSetsAPayPassword() {
        // a dealer without one: registered on the app's register screen, which logs it in
        registerNewDealer();

        open("/mine/SetPayPassActivity");
        assertEquals("设置支付密码", text("tv_title"));
        // Empty fields fail the six-digit check before the match check.
        submit(null, "", "");
        assertToast("请输入6位长度的数字密码");
        submit(null, "246800", "246801");
        assertToast("请确认两次输入的密码是否一致");
        submit(null, "246800", "246800");
        assertTrue(ShadowToast.showedToast("保存成功")); // the home screen below then toasts its empty list
        // Reopening in change mode shows the pay password is now stored.
        open("/mine/SetPayPassActivity");
        assertEquals("修改支付密码", text("tv_title"));
    }

    @Test
    public void changesThePayPasswordWhenOneIsSet() {
        login();
        open("/mine/SetPayPassActivity");
        assertEquals("修改支付密码", text("tv_title"));
        // An empty old password is checked before the new one.
        submit("", "246800", "246800");
        assertToast("请输入原支付密码");
        // 135790 is taken as the pay password of the account login() uses; the five-digit new one
        // fails the length check.
        submit("135790", "24680", "24680");
        assertToast("请输入6位长度的数字密码");
        submit("135790", "246800", "246801");
        assertToast("请确认两次输入的密码是否一致");
        submit("135790", "246800", "246800");
        assertToast("修改成功");
        assertScreen(null);
        open("/mine/SetPayPassActivity");
        // Using 246800 as the old password proves the change took effect, and setting 135790 again
        // restores the account for other tests.
        submit("246800", "135790", "135790");
        assertToast("修改成功");
    }

    @Test
    public void forgottenPayPasswordIsResetWithTheSmsCode() {
        login();
        open("/mine/SetPayPassActivity");
        tap("tv_forgetpass");
        assertScreen(ForGetPayPassworldActivity.class);
        // Both new-password fields must mask their input.
        for (String id : new String[]{"ed_password", "ed_agragainPassword"}) {
            assertTrue(id + " masked", ((TextView) view(id)).getTransformationMethod() instanceof PasswordTransformationMethod);
        }
        tap("tv_re");
        // Submitting before a code is entered fails on the code first.
        assertToast("请输入正确的验证码");
        tap("tv_yzm");
        device.idle(1000);
        // The sent SMS code is read from the backend helper so it can be typed in.
        String code = backend.lastCode(PHONE);
        type("ed_yzm", code);
        type("ed_password", "24680");
        type("ed_agragainPassword", "24680");
        tap("tv_re");
        assertToast("请输入6位长度的密码");
        type("ed_password", "246800");
        tap("tv_re");
        assertToast("请确认密码是否保持一致");
        type("ed_agragainPassword", "246800");
        tap("tv_re");
        device.idle(1000);
        assertToast("修改成功");
        // A successful reset returns to the pay password screen.
        assertScreen(SetPayPassActivity.class);
        // The reset password is accepted as the old one, then 135790 is restored.
        submit("246800", "135790", "135790");
        assertToast("修改成功");
    }

    @Test
    public void changesTheLoginPassword() {
        login();
        open("/mine/ModPassActivity");
        submit("", "abc12345", "abc12345");
        assertToast("请输入原始密码");
        submit(PASSWORD, "abc12345", "");
        assertToast("请输入密码");
        submit(PASSWORD, "abc12345", "abc12346");
        assertToast("请确认两次输入的密码是否一致");
        submit(PASSWORD, "abc12345", "abc12345");
        assertToast("修改成功");
        assertScreen(null);
        // After the change, the old login password fails and the new one logs in.
        assertFalse(logsIn(PASSWORD));
        assertTrue(logsIn("abc12345"));
    }
}
