package com.nornevel.tubadistributor;

import android.app.Activity;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.tubadistributor.util.LoginUtils;
import com.prinelio.base_code.base.ui.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import host.Backend;
import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Runs the app on the device stand-in against a fresh back-end stand-in (seed data) for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The seed's dealer account. */
    protected static final String PHONE = "13800000001";
    protected static final String PASSWORD = "nongji123";
    /** A phone the seed has no account for. */
    protected static final String NEW_PHONE = "13900000002";

    protected Backend backend;
    protected Device device;

    @Before
    public void startDevice() {
        backend = Backend.start();
        device = new Device();
    }

    @After
    public void stopDevice() {
        backend.stop();
        Device.reset();
    }

    /** Logs in with the app's own login (as the splash and the interceptor do). */
    protected void login() {
        new LoginUtils(new WeakReference<>(RuntimeEnvironment.getApplication())).login(PHONE, PASSWORD);
        for (int i = 0; i < 50 && !BaseApplication.getInstance().getUserStorage().isLogin(); i++) {
            device.idle(100);
        }
        assertTrue("logged in", BaseApplication.getInstance().getUserStorage().isLogin());
    }

    /** Registers NEW_PHONE on the app's register screen, which logs the new dealer in. */
    protected void registerNewDealer() {
        open("/app/RegisterActivity");
        type("ed_phone", NEW_PHONE);
        tap("bt_yzm");
        device.idle(1000);
        type("ed_yzm", backend.lastCode(NEW_PHONE));
        type("ed_pass", "abc12345");
        tap("btn_register");
        device.idle(2000);
    }

    /** Opens a route from the current screen (or the application) as the app does, and waits for it. */
    protected Activity open(String path) {
        if (device.current() == null) {
            ARouter.getInstance().build(path).navigation();
        } else {
            ARouter.getInstance().build(path).navigation(device.current());
        }
        device.idle(1000);
        return device.current();
    }

    /** Taps an upload button; the gallery hands back a small picture, which the screen uploads. */
    protected void pick(String button) throws IOException {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), button + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0));
        }
        tap(button);
        device.deliverResult(Uri.fromFile(png));
        device.idle(3000);
    }

    protected void tap(String id) {
        device.tap(id, 0);
        device.idle(500);
    }

    protected void type(String id, String text) {
        ((TextView) device.find(id, 0)).setText(text);
    }

    protected String text(String id) {
        return ((TextView) device.find(id, 0)).getText().toString();
    }

    protected View view(String id) {
        return device.find(id, 0);
    }

    protected void assertScreen(Class<? extends Activity> screen) {
        assertEquals(screen, device.current() == null ? null : device.current().getClass());
    }

    protected void assertToast(String expected) {
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }
}
