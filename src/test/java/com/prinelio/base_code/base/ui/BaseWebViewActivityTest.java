/*
 * Opens the web view screen by its ARouter path with a url and a title, and checks that the title
 * is shown and the url is loaded. It then calls the page's JavaScript bridge by reflection and
 * tests the amount entry that call brings up: zero and non-numeric input both get the same
 * message, and 5 is accepted and leaves no fragment tagged "5".
 */
package com.prinelio.base_code.base.ui;

import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.tubadistributor.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class BaseWebViewActivityTest extends AppTest {

    @Test
    public void showsThePageAndChecksTheDonation() throws Exception {
        ARouter.getInstance().build("/code/BaseWebViewActivity")
                .withString("url", "http://app.example/Mobile/Index/copyright.html")
                .withString("title", "联系我们").navigation();
        device.idle(1000);
        assertScreen(BaseWebViewActivity.class);
        assertEquals("联系我们", text("tv_title"));
        WebView web = (WebView) view("webViews");
        assertEquals("http://app.example/Mobile/Index/copyright.html", shadowOf(web).getLastLoadedUrl());

        // the page's "donate" button calls android.thankGod()
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        bridge.getClass().getMethod("thankGod").invoke(bridge);
        device.idle(300);
        for (String wrong : new String[]{"0", "abc"}) {
            // Clears earlier toasts, so each wrong value has to raise the message again on its
            // own.
            ShadowToast.reset();
            type("ed_text", wrong);
            tap("im_submit");
            assertToast("请输入大于0的整数");
        }
        BaseWebViewActivity a = (BaseWebViewActivity) device.current();
        type("ed_text", "5");
        tap("im_submit");
        assertNull(a.getSupportFragmentManager().findFragmentByTag("5"));
    }
}
