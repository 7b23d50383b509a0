/*
 * Resets the dealer's password through the forgotten-password screen, using the code the back-end
 * recorded, then logs in with the new password. It also checks that a phone is needed for the code
 * and that both new passwords must match.
 */
package com.nornevel.tubadistributor.ui.forgetpass;

import com.nornevel.tubadistributor.AppTest;
import com.nornevel.tubadistributor.ui.login.LoginActivity;
import com.nornevel.tubadistributor.ui.main.MainActivity;
import com.nornevel.tubanongji.ui.login.PwdLoginActivity;

import org.junit.Test;

public class ForgetPassTest extends AppTest {

    @Test
    public void resetPasswordThenLogInWithIt() {
        open("/app/PwdLoginActivity");
        tap("tv_wjmm");
        assertScreen(ForgetPassActivity.class);
        type("ed_phone", PHONE);
        tap("bt_code");
        device.idle(1000);
        type("ed_code", backend.lastCode(PHONE));
        type("ed_newpass", "newpass1");
        type("ed_affirm", "newpass1");
        tap("bt_reset_pass");
        device.idle(1000);
        // A successful reset returns to LoginActivity, not to the password login.
        assertScreen(LoginActivity.class);

        tap("tv_mmdl");
        assertScreen(PwdLoginActivity.class);
        type("et_phone1", PHONE);
        type("et_pwd", "newpass1");
        tap("bt_login");
        device.idle(1500);
        assertScreen(MainActivity.class);
    }

    @Test
    public void phoneAndTwoMatchingPasswordsAreNeeded() {
        open("/app/ForgetPassActivity");
        tap("bt_code");
        assertToast("请输入正确的手机号码");
        type("ed_phone", PHONE);
        type("ed_code", "1234");
        type("ed_newpass", "newpass1");
        type("ed_affirm", "newpass2");
        tap("bt_reset_pass");
        // The mismatch is refused and the screen stays, so nothing is sent.
        assertToast("两次密码不相同，请重新输入");
        assertScreen(ForgetPassActivity.class);
    }
}
