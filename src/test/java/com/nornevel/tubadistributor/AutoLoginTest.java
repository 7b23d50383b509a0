/*
 * Checks the start with an account saved in preferences: the splash logs in with it, or on a wrong
 * password sends the user to the login screen. A login-gated route asks for login until an account
 * is saved, then logs in with it.
 */
package com.nornevel.tubadistributor;

import android.app.Application;

import com.nornevel.tubadistributor.ui.login.LoginActivity;
import com.nornevel.tubadistributor.ui.main.MainActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.utils.PrefsUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The start with a saved account (splash) and the login-gated routes (util/Interceptor). */
public class AutoLoginTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void saveAccount(String password) {
        // The three values the splash and the route check read; only the password changes between
        // tests.
        PrefsUtil.setLoginState(app, true);
        PrefsUtil.setPhone(app, PHONE);
        PrefsUtil.setPassword(app, password);
    }

    @Test
    public void splashLogsInWithTheSavedAccount() {
        saveAccount(PASSWORD);
        device.launch();
        // 4 s of app time covers the splash wait and the login request.
        device.idle(4000);
        assertScreen(MainActivity.class);
        assertEquals(PHONE, BaseApplication.getInstance().getUserStorage().getUser().getPhone());
        assertEquals(PHONE, JPushInterface.getAlias(app));
    }

    @Test
    public void splashSendsAFailedLoginToTheLoginScreen() {
        saveAccount("wrongpass");
        device.launch();
        device.idle(4000);
        assertScreen(LoginActivity.class);
        assertFalse(BaseApplication.getInstance().getUserStorage().isLogin());
    }

    @Test
    public void gatedRouteAsksForLoginThenLogsInWithTheSavedAccount() {
        // No account is saved yet, so the gated route ends on the login screen.
        open("/app/MainActivity");
        assertScreen(LoginActivity.class);
        saveAccount(PASSWORD);
        open("/app/MainActivity");
        device.idle(1000);
        assertScreen(MainActivity.class);
        assertEquals(PHONE, BaseApplication.getInstance().getUserStorage().getUser().getPhone());
    }
}
