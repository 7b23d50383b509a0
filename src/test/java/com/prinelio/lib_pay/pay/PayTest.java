package com.prinelio.lib_pay.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.tubadistributor.AppTest;
import com.nornevel.tubadistributor.ui.order.StateOrderActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PayTest extends AppTest {

    private static final String UNPAID = "DD1001000007";

    /** Lets app time pass (up to 10 s) until the condition holds, while the network answers. */
    private void until(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) device.idle(100);
    }

    /** The shown text of a view, or "-" when it is hidden. */
    private String shown(String id) {
        try {
            return text(id);
        } catch (IllegalArgumentException hidden) {
            return "-";
        }
    }

    /** The order's screen (loaded), then its pay button. */
    private void pay(String sn) {
        ARouter.getInstance().build("/app/StateOrderActivity").withString("sn", sn).navigation(device.current());
        until(() -> device.current() instanceof StateOrderActivity);
        until(() -> !text("tv_goods_name").isEmpty());
        tap("tv_fyk");
        assertScreen(DoPayActivity.class);
    }

    /** The pay password popup, once the server says a password is set. */
    private void password(String pass) {
        tap("tv_submit");
        until(() -> !"-".equals(shown("ed_pass")));
        type("ed_pass", pass);
    }

    /** Taps the paid dialog's button: the pay screen closes and the order reloads paid. */
    private void confirmPaid() {
        until(() -> ShadowAlertDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> device.current() instanceof StateOrderActivity && "-".equals(shown("tv_fyk")));
        assertScreen(StateOrderActivity.class);
        assertEquals("-", shown("tv_fyk"));
    }

    @Test
    public void balancePaysWithThePayPassword() {
        login();
        pay(UNPAID);
        assertEquals("680.00", text("tv_money"));
        tap("ll_balance");
        password("111111");
        until(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertToast("支付密码错误");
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
        device.wxPay(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertScreen(DoPayActivity.class);
        assertNull("no paid dialog", ShadowAlertDialog.getLatestDialog());
        backend.markPaid(UNPAID);
        device.wxPay(BaseResp.ErrCode.ERR_OK);
        confirmPaid();
    }

    @Test
    public void withoutAPayPasswordBalanceOpensSetPayPass() {
        open("/app/RegisterActivity");
        type("ed_phone", NEW_PHONE);
        tap("bt_yzm");
        until(() -> backend.lastCode(NEW_PHONE) != null);
        type("ed_yzm", backend.lastCode(NEW_PHONE));
        type("ed_pass", "abc12345");
        tap("btn_register");
        until(() -> BaseApplication.getInstance().getUserStorage().isLogin());
        ARouter.getInstance().build("/pay/DoPayActivity").withString("snlist", UNPAID).navigation(device.current());
        until(() -> device.current() instanceof DoPayActivity);
        tap("ll_balance");
        tap("tv_submit");
        until(() -> device.current().getClass().getSimpleName().equals("SetPayPassActivity"));
        assertEquals("SetPayPassActivity", device.current().getClass().getSimpleName());
    }

    @Test
    public void flagDecidesThePayType() {
        int[][] map = {{100, 1}, {200, 2}, {300, 3}, {301, 3}, {400, 4}, {501, 5}, {503, 5}, {600, 6}, {7, 1}};
        for (int[] m : map) {
            DoPayView view = (DoPayView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{DoPayView.class},
                    (p, method, args) -> method.getName().equals("getFlag") ? m[0] : null);
            assertEquals("flag " + m[0], m[1], new PayPresenter(RuntimeEnvironment.getApplication(), view).getPayType());
        }
    }
}
