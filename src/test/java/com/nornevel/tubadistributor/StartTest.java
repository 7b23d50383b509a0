package com.nornevel.tubadistributor;

import com.nornevel.tubadistributor.ui.login.LoginActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Backend;
import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @After
    public void reset() {
        Device.reset();
    }

    @Test
    public void newUserIsSentFromSplashToLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        Device device = new Device();
        assertEquals(SplashActivity.class, device.launch().getClass());
        device.idle(3500);
        assertEquals(LoginActivity.class, device.current().getClass());
    }
}
