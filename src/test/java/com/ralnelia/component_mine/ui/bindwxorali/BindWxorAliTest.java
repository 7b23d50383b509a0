/*
 * Binds WeChat and Alipay payout accounts from the profile hub's rows. For WeChat, a new dealer
 * taps bind, the outgoing intent must target the WeChat app, and a code from the back end is
 * handed back. For Alipay, a logged-in user is first refused, then succeeds once AuthTask has a
 * granted result. Each binding must show the account, disable the button and show as bound when
 * reopened.
 */
package com.ralnelia.component_mine.ui.bindwxorali;

import com.alipay.sdk.app.AuthTask;
import com.nornevel.tubadistributor.AppTest;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

public class BindWxorAliTest extends AppTest {

    /** Opens the binding screen from its row on the profile hub. */
    private void openFromHub(String row) {
        open("/mine/UserDataActivity");
        tap(row);
        device.idle(1000);
        assertScreen(BindWxorAliActivity.class);
    }

    @Test
    public void bindsWeChatWithTheCodeTheWeChatAppHandsBack() {
        // a dealer without WeChat: registered on the app's register screen, which logs it in
        registerNewDealer();

        openFromHub("ll_bindWxPay");
        assertEquals("微信账号", text("tv_tipname"));
        tap("qmui_submit");
        assertEquals("com.tencent.mm", device.external().getComponent().getPackageName());
        device.wxAuth(backend.wxCode("x"));
        device.idle(1000);
        assertToast("绑定成功");
        assertEquals("微信用户x", text("ed_number"));
        assertFalse(view("qmui_submit").isEnabled());

        device.back();
        tap("ll_bindWxPay");
        device.idle(1000);
        assertEquals("已绑定微信", text("qmui_submit"));
        assertFalse(view("qmui_submit").isEnabled());
    }

    @Test
    public void bindsAlipayWhenAlipayGrantsAndNotWhenCancelled() {
        login();
        openFromHub("ll_bindalipay");
        assertEquals("支付宝账号", text("tv_tipname"));
        // No result has been given to AuthTask yet, so this tap must fail with a null auth code
        // and keep the button enabled for another try.
        tap("qmui_submit");
        device.idle(1000);
        assertToast("授权失败authCode:null");
        assertTrue(view("qmui_submit").isEnabled());

        Map<String, String> granted = new HashMap<>();
        granted.put("resultStatus", "9000");
        // The user_id inside this result string is what ed_number must show once the binding
        // succeeds.
        granted.put("result", "success=\"true\"&auth_code=\"A1\"&result_code=\"200\"&user_id=\"2088000000000001\"");
        AuthTask.setNextResult(granted);
        tap("qmui_submit");
        device.idle(1000);
        assertToast("绑定成功");
        assertEquals("2088000000000001", text("ed_number"));
        assertFalse(view("qmui_submit").isEnabled());

        device.back();
        tap("ll_bindalipay");
        device.idle(1000);
        assertEquals("已绑定支付宝", text("qmui_submit"));
    }
}
