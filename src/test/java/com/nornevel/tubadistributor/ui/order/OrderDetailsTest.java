/*
 * Opens OrderDetailsActivity by clicking a row of the home or pick list, or by route with a gid.
 * It checks the displayed fields, the edit form for rebate, profit and freight, delisting, the
 * closing on an unknown product, and the banner and video taps. openRow(list, position) logs in
 * and opens the list first, while openRow(position) uses the list already on screen.
 */
package com.nornevel.tubadistributor.ui.order;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.tubadistributor.AppTest;
import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.ui.main.MainActivity;
import com.prinelio.base_code.ui.picviewpage.ImagesActivity;

import com.nornevel.tubadistributor.ui.VideoPlayActivity;
import org.junit.Test;

import host.Backend;

import static org.junit.Assert.assertEquals;

/** The product detail, opened from a row of the home list or of the pick list. */
public class OrderDetailsTest extends AppTest {

    private void openRow(String list, int position) {
        login();
        open(list);
        openRow(position);
    }

    /**
     * The row must already be laid out, since findViewHolderForAdapterPosition returns null
     * otherwise; the 1500 ms idle lets the detail load.
     */
    private void openRow(int position) {
        ((RecyclerView) view("recycler_view")).findViewHolderForAdapterPosition(position).itemView.performClick();
        device.idle(1500);
        assertScreen(OrderDetailsActivity.class);
    }

    /**
     * Waits after confirming so the save answer arrives before the toast and fields are checked.
     */
    private void fill(String rebate, String profit, String freight) {
        type("ed_bt", rebate);
        type("ed_fl", profit);
        type("ed_post", freight);
        tap("button");
        device.idle(1000);
    }

    @Test
    public void showsMyProductAndSetsItsRebateProfitAndFreight() {
        openRow("/app/MainActivity", 1);
        assertEquals("丰禾FH-504拖拉机", text("tv_pp"));
        assertEquals("68000.00", text("tv_tgj"));
        assertEquals("全款 / 分期付(首付30%)", text("tv_fkfs"));
        assertEquals("利润5%", text("bt_broker"));
        assertEquals("预计￥1800.00", text("tv_rebate"));
        assertEquals("800", text("tv_freight"));
        assertEquals("no video", View.GONE, device.current().findViewById(R.id.iv_video).getVisibility());

        // Opening the form with tv_xg switches tv_tgj from 68000.00 to the origin price 62000.00.
        tap("tv_xg");
        assertEquals("instalments: origin price", "62000.00", text("tv_tgj"));
        fill("2200", "", "600");
        assertToast("利润不能为空");
        fill("2200", "150", "600");
        assertToast("利润不能超过100%");
        // The form is opened again before the accepted values are filled.
        tap("tv_xg");
        fill("2200", "7", "600");
        assertToast("设置成功");
        assertEquals("利润7%", text("bt_broker"));
        // 7% of 68000.00 is 4760.00.
        assertEquals("  预计￥4760.00", text("tv_brokermoney"));
        assertEquals("预计￥2200.00", text("tv_rebate"));
        assertEquals("600", text("tv_freight"));

        // The banner's first child is its pager; its first page opens the image viewer at image 1
        // of 2.
        ViewGroup pager = (ViewGroup) ((ViewGroup) view("banner")).getChildAt(0);
        pager.getChildAt(0).performClick();
        device.idle(800);
        assertScreen(ImagesActivity.class);
        assertEquals("1/2", text("tv_indicator"));
    }

    @Test
    public void delistTakesTheProductOffMyList() {
        openRow("/app/MainActivity", 1);
        tap("iv_menu");
        tap("tv_delete");
        device.idle(1000);
        assertToast("下架成功");
        assertScreen(MainActivity.class);
        assertEquals(5, ((RecyclerView) view("recycler_view")).getAdapter().getItemCount());
        openRow(1);
        assertEquals("田力4LZ-4收割机", text("tv_pp"));
    }

    @Test
    public void aProductTheServerRefusesClosesWithItsMessage() {
        login();
        open("/app/MainActivity");
        // The backend does not know gid 999, so the detail shows the refusal toast and closes back
        // to home.
        ARouter.getInstance().build("/app/OrderDetailsActivity").withString("gid", "999").navigation(device.current());
        device.idle(1000);
        assertToast("产品不存在");
        assertScreen(MainActivity.class);
    }

    @Test
    public void delistWorksWhenTheDetailCouldNotLoad() {
        login();
        open("/app/MainActivity");
        // With the backend stopped, the detail load fails. The backend is started again before the
        // menu is used, and delisting still succeeds.
        backend.stop();
        openRow(1);
        backend = Backend.start();
        tap("tv_xg");
        tap("iv_menu");
        tap("tv_delete");
        device.idle(1000);
        assertToast("下架成功");
        assertScreen(MainActivity.class);
    }

    @Test
    public void openedWhilePickingHasNoMenu() {
        // When opened from the pick list, both the menu and ll_zxfw are hidden.
        openRow("/app/SelectProductActivity", 0);
        assertEquals(View.GONE, device.current().findViewById(R.id.iv_menu).getVisibility());
        assertEquals(View.GONE, device.current().findViewById(R.id.ll_zxfw).getVisibility());
    }

    @Test
    public void videoPlaysInThePlayer() {
        openRow("/app/MainActivity", 0);
        tap("iv_video");
        assertScreen(VideoPlayActivity.class);
    }
}
