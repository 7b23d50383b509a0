/*
 * Drives registration from the login screen, the register form's checks, and the WeChat path in
 * which an unbound user binds a new phone; both success paths end in assertLoggedIn. The
 * verification code is read back from the backend with lastCode only after bt_yzm has asked for
 * one and an idle has let the request through, so that order is kept.
 */
package com.nornevel.tubadistributor.ui.register;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.webkit.WebView;
import android.widget.EditText;

import com.nornevel.tubadistributor.AppTest;
import com.nornevel.tubadistributor.ui.main.MainActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.UserStorage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering a new phone, and binding a new phone for an unbound WeChat user. */
public class RegisterTest extends AppTest {

    /**
     * Logged in means home is shown, the stored session is on with that phone, and the push alias
     * equals the phone.
     */
    private void assertLoggedIn(String phone) {
        assertScreen(MainActivity.class);
        UserStorage s = BaseApplication.getInstance().getUserStorage();
        assertTrue(s.isLogin());
        assertEquals(phone, s.getUser().getPhone());
        assertEquals(phone, JPushInterface.getAlias(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void newPhoneRegistersAndIsLoggedIn() {
        open("/app/LoginActivity");
        tap("tv_zc");
        assertScreen(RegisterActivity.class);
        type("ed_phone", NEW_PHONE);
        tap("bt_yzm");
        device.idle(1000);
        // lastCode has a code only because the idle after bt_yzm let the request reach the
        // backend.
        type("ed_yzm", backend.lastCode(NEW_PHONE));
        type("ed_pass", "abc123");
        tap("btn_register");
        device.idle(2000);
        assertLoggedIn(NEW_PHONE);
    }

    @Test
    public void inputChecksPasswordToggleAndAgreement() {
        open("/app/RegisterActivity");
        tap("btn_register");
        assertToast("请输入正确的手机号码");
        type("ed_phone", PHONE);
        tap("bt_yzm");
        device.idle(1000);
        assertToast("该手机号已注册");
        type("ed_phone", NEW_PHONE);
        tap("btn_register");
        assertToast("请输入正确的验证码");
        // A four-digit code passes the format check but is wrong on the server, as the toast after
        // the password step shows.
        type("ed_yzm", "1234");
        tap("btn_register");
        assertToast("密码长度不能小于6位数");
        type("ed_pass", "abc123");
        tap("btn_register");
        device.idle(1000);
        assertToast("验证码错误");
        assertScreen(RegisterActivity.class);

        EditText pass = (EditText) view("ed_pass");
        // Each tap switches between the shown and the masked password.
        tap("img_lookpass");
        assertTrue(pass.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        tap("img_lookpass");
        assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);

        tap("tv_xieyi");
        assertEquals("http://portal.example/Mobile/Index/agree.html", shadowOf((WebView) view("webview")).getLastLoadedUrl());
        tap("bt_close");
        // Closing the agreement leaves no popup open.
        assertTrue(device.popups().isEmpty());
    }

    @Test
    public void unboundWeChatUserBindsANewPhoneAndIsLoggedIn() {
        open("/app/LoginActivity");
        tap("iv_wx");
        // The WeChat answer is fed in with the backend's code for "newcomer", who has no phone
        // bound.
        device.wxAuth(backend.wxCode("newcomer"));
        device.idle(1500);
        assertScreen(WXRegisterPhoneActivity.class);
        type("ed_phone", NEW_PHONE);
        tap("bt_yzm");
        device.idle(1000);
        assertTrue(view("frame_1").isShown()); // a new phone needs a password
        type("ed_yzm", backend.lastCode(NEW_PHONE));
        tap("btn_band");
        assertToast("请填写完整");
        type("ed_pass", "abc123");
        tap("btn_band");
        device.idle(1500);
        assertLoggedIn(NEW_PHONE);
    }
}
