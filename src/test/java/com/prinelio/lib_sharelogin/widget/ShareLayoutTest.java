/*
 * Puts a bare ShareLayout on an Activity and taps its WeChat item before any share params are set.
 * A not-ready message is expected, and the last share params must be the same object as before the
 * tap, so nothing was shared.
 */
package com.prinelio.lib_sharelogin.widget;

import android.app.Activity;

import com.nornevel.tubadistributor.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.ShareParams;

import static org.junit.Assert.assertSame;

public class ShareLayoutTest extends AppTest {

    @Test
    public void sharesNothingBeforeItsParamsAreSet() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.setContentView(new ShareLayout(a));
        ShareParams before = JShareInterface.getLastShareParams();
        tap("ll_share_wx");
        assertToast("分享参数未就绪");
        assertSame(before, JShareInterface.getLastShareParams());
    }
}
