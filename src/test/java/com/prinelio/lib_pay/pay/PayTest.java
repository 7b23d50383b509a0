/*
 * Tests the payment screen against the test back end. Each payment test opens an unpaid order by
 * its sn and follows its pay button into DoPayActivity; the helpers let app time pass until the
 * network has answered. Balance is refused with a wrong pay password and accepted with the right
 * one. Alipay and WeChat leave the order unpaid until the back end marks it paid. A dealer with no
 * pay password is sent to the screen that sets one. PayPresenter's pay type is checked against a
 * table of flags.
 */
package com.prinelio.lib_pay.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.tubadistributor.AppTest;
import com.nornevel.tubadistributor.ui.order.StateOrderActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

public class PayTest extends AppTest {

    private static final String UNPAID = "DD1001000007";

    /** Lets up to 10 s of app time pass (the network answers meanwhile) until done holds. */
    private void until(BooleanSupplier done) {
        // Checks done before each 100 ms step and stops as soon as it holds; after at most 100
        // steps, one final check must pass.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) device.idle(100);
        assertTrue("in time", done.getAsBoolean());
    }

    private boolean shown(String id) {
        try {
            // Both a null view and an IllegalArgumentException from view() count as not shown.
            return view(id) != null;
        } catch (IllegalArgumentException hidden) {
            return false;
        }
    }

    /** The order's screen, then its pay button. */
    private void pay(String sn) {
        ARouter.getInstance().build("/app/StateOrderActivity").withString("sn", sn).navigation(device.current());
        // The goods name being filled in shows the order has loaded, so the pay button is tapped
        // on a complete screen.
        until(() -> device.current() instanceof StateOrderActivity && !text("tv_goods_name").isEmpty());
        tap("tv_fyk");
        assertScreen(DoPayActivity.class);
    }

    /** The pay password popup (the server says one is set). */
    private void password(String pass) {
        tap("tv_submit");
        until(() -> shown("ed_pass"));
        type("ed_pass", pass);
    }

    /** The paid dialog's button closes the pay screen; the order reloads paid (no pay button). */
    private void confirmPaid() {
        until(() -> ShadowAlertDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A paid order has no pay button, so its absence on the reloaded order screen is the proof
        // of payment.
        until(() -> device.current() instanceof StateOrderActivity && !shown("tv_fyk"));
    }

    @Test
    public void balancePaysWithThePayPassword() {
        login();
        pay(UNPAID);
        assertEquals("680.00", text("tv_money"));
        tap("ll_balance");
        password("111111");
        until(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertScreen(DoPayActivity.class);
        password("135790");
        confirmPaid();
    }

    @Test
    public void alipayAndWechatStayUnpaidUntilTheBillingServiceSaysPaid() {
        login();
        pay(UNPAID);
        tap("tv_submit");
        until(() -> device.current() instanceof StateOrderActivity);
        assertEquals("支付", text("tv_fyk"));

        tap("tv_fyk");
        tap("ll_weiPay");
        tap("tv_submit");
        until(() -> device.external() != null);
        // A cancelled WeChat result must keep DoPayActivity open with no paid dialog; only after
        // markPaid does an OK result lead to the paid dialog.
        device.wxPay(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertScreen(DoPayActivity.class);
        assertNull("no paid dialog", ShadowAlertDialog.getLatestDialog());
        backend.markPaid(UNPAID);
        device.wxPay(BaseResp.ErrCode.ERR_OK);
        confirmPaid();
    }

    @Test
    public void withoutAPayPasswordBalanceOpensSetPayPass() {
        registerNewDealer();
        ARouter.getInstance().build("/pay/DoPayActivity").withString("snlist", UNPAID).navigation(device.current());
        until(() -> device.current() instanceof DoPayActivity);
        tap("ll_balance");
        tap("tv_submit");
        until(() -> device.current().getClass().getSimpleName().equals("SetPayPassActivity"));
    }

    @Test
    public void flagDecidesThePayType() {
        // Each pair is a flag and its expected pay type. For example, 300 and 301 both give 3, 501
        // and 503 both give 5, and 7 gives 1.
        int[][] map = {{100, 1}, {200, 2}, {300, 3}, {301, 3}, {400, 4}, {501, 5}, {503, 5}, {600, 6}, {7, 1}};
        for (int[] m : map) {
            // The proxy answers getFlag with the flag under test and returns null for every other
            // method.
            DoPayView view = (DoPayView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{DoPayView.class},
                    (p, method, args) -> method.getName().equals("getFlag") ? m[0] : null);
            assertEquals("flag " + m[0], m[1], new PayPresenter(RuntimeEnvironment.getApplication(), view).getPayType());
        }
    }
}
