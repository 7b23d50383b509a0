/*
 * Runs the after-sales flows from an order's detail screen: a refund that needs a reason, a
 * description and an uploaded photo, and a return whose shipping number is sent after the back-end
 * approves it. order() opens an order by number and until() waits in app time for each network
 * answer.
 */
package com.nornevel.tubadistributor.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.tubadistributor.AppTest;
import com.nornevel.tubadistributor.ui.order.StateOrderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RefundTest extends AppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private void order(String sn) {
        ARouter.getInstance().build("/app/StateOrderActivity").withString("sn", sn).navigation(device.current());
        // A non-empty goods name shows the order has been loaded from the back-end, not just that
        // the screen opened.
        until(() -> device.current() instanceof StateOrderActivity && !text("tv_goods_name").isEmpty());
    }

    /** Lets up to 10 s of app time pass (the network answers meanwhile) until done holds. */
    private void until(BooleanSupplier done) {
        // 100 rounds of 100 ms, so 10 s at most; the check after the loop also passes when the
        // last idle met the condition.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) device.idle(100);
        assertTrue("in time", done.getAsBoolean());
    }


    @Test
    public void refundNeedsReasonAndDescriptionAndTakesAPhoto() throws Exception {
        login();
        order("DD1001000001");
        tap("tv_tk");
        assertScreen(RefundActivity.class);
        type("ed_sm", "客户不要了");
        // A description alone, with no reason, is refused.
        tap("bt_tj");
        assertToast("信息填写不完整");
        tap("tv_yy");
        assertScreen(WhyActivity.class);
        tap("tv_2");
        // The picked reason comes back from WhyActivity into the refund screen's tv_yy.
        assertEquals("拍错了/多拍了", text("tv_yy"));
        type("ed_sm", " ");
        // The same toast text was shown before, so toasts are cleared to be sure this assertion
        // sees a new one.
        ShadowToast.reset();
        tap("bt_tj");
        assertToast("信息填写不完整");
        type("ed_sm", "客户不要了");

        // Granted up front so the add-picture tap goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File damaged = tmp.newFile("damaged.png"); // too big to send as it is, and no picture: compressing fails
        Files.write(damaged.toPath(), new byte[200 * 1024]);
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no bitmap from such bytes
        tap("iv_add_pic");
        device.deliverResult(Uri.fromFile(damaged));
        // The damaged file is reported as failed, so the next pick is again the first picture.
        until(() -> "第1张上传失败".equals(ShadowToast.getTextOfLatestToast()));
        File png = tmp.newFile("proof.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        tap("iv_add_pic");
        assertEquals(Intent.ACTION_GET_CONTENT, device.external().getAction());
        device.deliverResult(Uri.fromFile(png));
        until(() -> "第1张上传成功".equals(ShadowToast.getTextOfLatestToast()));

        tap("bt_tj");
        until(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        // Back on the order, tv_tk now shows the pending refund state.
        until(() -> device.current() instanceof StateOrderActivity && "退款申请中".equals(text("tv_tk")));
    }

    @Test
    public void returnIsAskedThenItsShippingNumberSent() {
        login();
        order("DD1001000002");
        tap("tv_cancle");
        tap("tv_ok");
        // tv_cancle then confirming opens the same refund screen in return mode, with the reason
        // label changed.
        assertScreen(RefundActivity.class);
        assertEquals("退货原因", text("tv_tkyy"));
        tap("tv_yy");
        assertEquals("协商一致退货", text("tv_3"));
        tap("tv_3");
        type("ed_sm", "质量问题");
        tap("bt_tj");
        until(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        until(() -> device.current() instanceof StateOrderActivity && "退货申请中".equals(text("tv_cancle")));

        // The back-end approves the return; leaving and reopening the order reloads its state, so
        // tv_cancle now leads to shipping.
        backend.review("DD1001000002", true);
        device.back();
        order("DD1001000002");
        tap("tv_cancle");
        assertScreen(ExpressNumberActivity.class);
        tap("bt_tj");
        assertToast("请填写快递单号");
        type("ed_express", "SF1234567890");
        tap("bt_tj");
        // A confirmation popup follows the number; tv_ok confirms it.
        until(() -> device.popups().size() > 0);
        tap("tv_ok");
        until(() -> device.current() instanceof StateOrderActivity && "待厂商确认收货".equals(text("tv_cancle")));
    }
}
