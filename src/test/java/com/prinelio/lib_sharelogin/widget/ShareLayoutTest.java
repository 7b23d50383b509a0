package com.prinelio.lib_sharelogin.widget;

import android.app.Activity;

import com.nornevel.tubadistributor.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.ShareParams;

import static org.junit.Assert.assertEquals;

public class ShareLayoutTest extends AppTest {

    @Test
    public void sharesOnlyOnceItsParamsAreSet() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ShareLayout share = new ShareLayout(a);
        a.setContentView(share);
        String before = JShareInterface.getLastSharePlatform();
        tap("ll_share_wx");
        assertToast("分享参数未就绪");
        assertEquals(before, JShareInterface.getLastSharePlatform());

        share.setShareParams("http://share.example/reg?u=1", "邀请你加入", "农机经销", "");
        share.setCanShare(true);
        tap("ll_share_wxquan");
        for (int i = 0; i < 50 && !"分享成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            device.idle(100);
        }
        assertToast("分享成功");
        assertEquals("WechatMoments", JShareInterface.getLastSharePlatform());
        ShareParams p = JShareInterface.getLastShareParams();
        assertEquals("农机经销", p.getTitle());
        assertEquals("邀请你加入", p.getText());
        assertEquals("http://share.example/reg?u=1", p.getUrl());
    }
}
