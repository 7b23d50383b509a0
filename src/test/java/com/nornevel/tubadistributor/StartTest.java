/*
 * On a start with nothing saved, the app runs as AppApplication, the launch opens the splash, and
 * 3.5 s of app time later the login screen is shown.
 */
package com.nornevel.tubadistributor;

import com.nornevel.tubadistributor.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void newUserIsSentFromSplashToLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        assertEquals(SplashActivity.class, device.launch().getClass());
        device.idle(3500);
        assertScreen(LoginActivity.class);
    }
}
