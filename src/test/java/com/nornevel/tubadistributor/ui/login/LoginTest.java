/*
 * Covers SMS-code login, its resend countdown and its failure cases, and WeChat login of a bound
 * user. The RxJava computation scheduler is swapped for a TestScheduler before each test, so the
 * countdown moves only when tick() advances it. askCode() opens the code screen for the seed
 * phone; userPhone() reads who is logged in.
 */
package com.nornevel.tubadistributor.ui.login;

import android.app.Application;

import com.nornevel.tubadistributor.AppTest;
import com.nornevel.tubadistributor.ui.main.MainActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.UserStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import host.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** SMS-code login (LoginActivity → PhoneCodeActivity) and WeChat login of a bound user. */
public class LoginTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** The resend countdown's clock. */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void stopClock() {
        // Every computation scheduler request gets the test clock, so timed streams wait for
        // tick().
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void freeClock() {
        // Restores the default schedulers for later tests.
        RxJavaPlugins.reset();
    }

    private String userPhone() {
        UserStorage s = BaseApplication.getInstance().getUserStorage();
        // null when no one is logged in.
        return s.isLogin() ? s.getUser().getPhone() : null;
    }

    private void askCode() {
        open("/app/LoginActivity");
        type("et_phone", PHONE);
        tap("bt_yzm");
        device.idle(1000);
        assertScreen(PhoneCodeActivity.class);
    }

    private void tick(long seconds) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        // Lets the screen process what the advanced clock emitted.
        device.idle(100);
    }

    @Test
    public void smsCodeLogsInAndTheNextStartFindsTheUser() {
        askCode();
        assertEquals("验证码已发送至" + PHONE, text("tv_2"));
        type("ed_phonecode", backend.lastCode(PHONE));
        device.idle(1500);
        assertScreen(MainActivity.class);
        assertEquals(PHONE, userPhone());
        assertEquals(PHONE, JPushInterface.getAlias(app));

        BaseApplication.getInstance().setUserStorage(new UserStorage(app)); // a new process remembers nothing
        device.launch();
        device.idle(4000);
        assertScreen(MainActivity.class);
        assertEquals(PHONE, userPhone());
    }

    @Test
    public void phoneIsNeededResendWaitsForTheCountdownAndAWrongCodeIsRefused() {
        open("/app/LoginActivity");
        tap("bt_yzm");
        assertToast("请输入正确的手机号码");

        askCode();
        // Running time 0 shows the countdown's first value, 60, before any second passes.
        tick(0);
        assertEquals("60秒后重新发送", text("tv_second"));
        tap("bt_cxfs");
        // A resend inside the countdown is refused.
        assertToast("操作频繁!请稍后再试");
        tick(60);
        assertEquals("重新发送", text("tv_second"));
        tap("bt_cxfs");
        device.idle(1000);
        tick(1);
        // The resend started a new countdown, and one second takes it to 59.
        assertEquals("59秒后重新发送", text("tv_second"));

        String code = backend.lastCode(PHONE);
        // Changes only the first digit so the code is surely wrong: 1234 becomes 2234, and any
        // other first digit becomes 1.
        type("ed_phonecode", code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1));
        device.idle(1000);
        assertToast("验证码错误");
        assertScreen(PhoneCodeActivity.class);
        assertEquals(null, userPhone());
    }

    @Test
    public void firstCodeRequestFailedAndResendSendsIt() {
        open("/app/LoginActivity");
        type("et_phone", PHONE);
        backend.stop(); // the back-end out of reach as the screen opens
        tap("bt_yzm");
        device.idle(1000);
        assertScreen(PhoneCodeActivity.class);
        // Assigned to the field so the @After step stops this back-end too.
        backend = Backend.start();
        tap("bt_cxfs");
        device.idle(1000);
        assertEquals("验证码已发送至" + PHONE, text("tv_2"));
        // The resend reached the new back-end, which recorded a code.
        assertNotNull(backend.lastCode(PHONE));
    }

    @Test
    public void weChatRefusesAStaleCodeThenLogsInABoundUserAfterASecondLoginScreenClosed() {
        open("/app/LoginActivity");
        tap("tv_zc");
        tap("tv_return_login");
        tap("tv_gb");
        // Going to register, back to a login screen and closing it leaves a LoginActivity on top.
        assertScreen(LoginActivity.class);
        tap("iv_wx");
        device.wxAuth("dealer.00000000"); // never handed out
        device.idle(1000);
        assertToast("微信授权失败，请重新授权");
        assertScreen(LoginActivity.class);
        tap("iv_wx");
        // A code the back-end issued for the bound dealer account.
        device.wxAuth(backend.wxCode("dealer"));
        device.idle(1500);
        assertScreen(MainActivity.class);
        assertEquals(PHONE, userPhone());
        assertEquals(PHONE, JPushInterface.getAlias(app));
    }
}
