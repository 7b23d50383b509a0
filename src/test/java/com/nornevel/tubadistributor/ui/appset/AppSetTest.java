/*
 * Runs one shared check on both settings screens: a cached file shown and cleared, the share
 * dialog's parameters, each row opening its screen and coming back, and logout dropping the login
 * and the push alias. The two tests differ only in how the screen is opened, which cache folder it
 * counts and which about URL it loads.
 */
package com.nornevel.tubadistributor.ui.appset;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.nornevel.tubadistributor.AppTest;
import com.nornevel.tubadistributor.ui.login.LoginActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.utils.FileHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.ShareParams;
import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Both settings screens (home menu's ui.appset, and /mine/AppSetActivity): cache, share, links, logout. */
public class AppSetTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private File cached(String folder) throws Exception {
        // 2048 bytes in a folder the screen counts as cache; 2048 / 1024 is read back as 2.00KB.
        File f = new File(FileHelper.getDir(folder), "v.mp4");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[2048]);
        }
        return f;
    }

    private void clearsCacheSharesOpensLinksAndLogsOut(File cached, String aboutUrl) throws Exception {
        assertEquals("2.00KB", text("tv_clear"));
        tap("ll_clerar");
        // Clearing finishes off the UI thread, so up to 60 rounds of 100 ms real time and 20 ms
        // app time wait for 0K.
        for (int i = 0; i < 60 && !"0K".equals(text("tv_clear")); i++) {
            Thread.sleep(100);
            device.idle(20);
        }
        assertEquals("0K", text("tv_clear"));
        // The clear removes the files, not just the count.
        assertFalse(cached.exists());

        tap("ll_shared");
        device.idle(1000);
        tap("ll_share_wx");
        ShareParams p = JShareInterface.getLastShareParams();
        assertEquals("农机经销商", p.getTitle());
        assertEquals("好农机，找经销商：产品代理、订单、钱包一站管理", p.getText());
        assertEquals("http://share.example/Mobile/Index/share.html?parentid=MTAwMQ==", p.getUrl()); // base64 of 1001
        ShadowDialog.getLatestDialog().onBackPressed(); // the back key, on the share dialog
        device.idle(300);

        // Each row id with the simple name of the screen it must open.
        String[][] links = {{"ll_gywm", "BaseWebViewActivity"}, {"ll_mmxg", "ForgetPassActivity"},
                {"ll_zfmm", "SetPayPassActivity"}, {"ll_xgdlmm", "ModPassActivity"}, {"ll_appcode", "UserDataActivity"}};
        // Remembered so each row is checked to come back to this screen.
        Class<?> settings = device.current().getClass();
        for (String[] link : links) {
            tap(link[0]);
            device.idle(500);
            assertEquals(link[0], link[1], device.current().getClass().getSimpleName());
            if (link[0].equals("ll_gywm")) {
                // Only the about row opens a web view; its URL differs per screen.
                assertEquals(aboutUrl, shadowOf((WebView) view("webViews")).getLastLoadedUrl());
            }
            // Finishing it returns to settings before the next row is tapped.
            device.current().finish();
            device.idle(300);
            assertEquals(settings, device.current().getClass());
        }

        // The login set the push alias to the phone; logout must clear it.
        assertEquals(PHONE, JPushInterface.getAlias(app));
        tap("tv_loginout");
        device.idle(500);
        assertScreen(LoginActivity.class);
        assertFalse(BaseApplication.getInstance().getUserStorage().isLogin());
        assertNull("push alias dropped", JPushInterface.getAlias(app));
    }

    @Test
    public void homeMenuSettings() throws Exception {
        login();
        File cached = cached("/AppCache/");
        // as the home menu opens it (HomeTest taps the item), but without home below: see the report
        device.start(new Intent(app, AppSetActivity.class), -1);
        clearsCacheSharesOpensLinksAndLogsOut(cached, "http://tv.appserver.example/Mobile/Index/about.html");
    }

    @Test
    public void mineSettings() throws Exception {
        login();
        // This screen counts a different cache folder from the home menu's.
        File cached = cached("/示例应用/");
        open("/mine/AppSetActivity");
        clearsCacheSharesOpensLinksAndLogsOut(cached, "http://www.app-server.example/Mobile/Index/about.html");
    }
}
