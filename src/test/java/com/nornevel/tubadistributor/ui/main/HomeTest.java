/*
 * Drives the home screen (MainActivity) and the product-pick screens in a logged-in session, and
 * checks each list by joining product gids in adapter order. The helpers read the RecyclerView
 * adapter's data, call the SwipeRefreshLayout listener through reflection, scroll the list to set
 * off paging, and click rows once they are laid out. Every test starts with home() or login(), so
 * a session exists before any screen opens. Several tests set the activity's public pageSize to 3
 * or 2 and then pull, so that the first page reloads at that size before paging is checked.
 */
package com.nornevel.tubadistributor.ui.main;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nornevel.tubadistributor.AppTest;
import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.bean.SelectProductBean;
import com.nornevel.tubadistributor.ui.appset.AppSetActivity;
import com.nornevel.tubadistributor.ui.certification.CertificationActivity;
import com.nornevel.tubadistributor.ui.order.MyOrderActivity;
import com.nornevel.tubadistributor.ui.upload.UploadProductActivity;
import com.nornevel.tubadistributor.ui.user.UserDataActivity;
import com.nornevel.tubadistributor.ui.wallet.WalletActivity;
import com.prinelio.base_code.base.ui.BaseWebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTest {

    /**
     * Login comes first, so the route opens with a session already stored; tests use the returned
     * activity to set pageSize.
     */
    private MainActivity home() {
        login();
        return (MainActivity) open("/app/MainActivity");
    }

    /**
     * Reads rows from the adapter's backing list rather than from laid-out views, so rows scrolled
     * off screen still count.
     */
    private List<SelectProductBean.DataBean> data() {
        return ((BaseQuickAdapter) ((RecyclerView) view("recycler_view")).getAdapter()).getData();
    }

    /**
     * Joins gids with commas in adapter order: rows 2, 1, 3 give "2,1,3", and an empty list gives
     * "", which the no-data filter case expects.
     */
    private String rows() {
        StringBuilder ids = new StringBuilder();
        for (SelectProductBean.DataBean row : data()) {
            ids.append(ids.length() == 0 ? "" : ",").append(row.getGid());
        }
        return ids.toString();
    }

    /**
     * Calls the refresh listener stored in the SwipeRefreshLayout's private mListener field, as a
     * finger pull would; the idle lets the reload answer arrive before rows are read.
     */
    private void pull() {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(view("swip"), "mListener")).onRefresh();
        device.idle(1000);
    }

    /** Scrolls up and down to the bottom again and again, as a user reading every page. */
    private String scrollToEnd() {
        // Five passes, each ending at the bottom, give the load-more up to five chances, and the
        // 600 ms idle lets each page land before the next scroll; a list of more than five further
        // pages would not be read to its end.
        for (int i = 0; i < 5; i++) {
            ((RecyclerView) view("recycler_view")).scrollBy(0, -5000);
            ((RecyclerView) view("recycler_view")).scrollBy(0, 5000);
            device.idle(600);
        }
        return rows();
    }

    /**
     * Scrolls the position into view first, because findViewHolderForAdapterPosition returns null
     * for a row that is not bound; the idle lets the layout pass run.
     */
    private View row(String list, int position) {
        RecyclerView rows = (RecyclerView) view(list);
        rows.scrollToPosition(position);
        device.idle(600);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private int count(String list) {
        return ((RecyclerView) view(list)).getAdapter().getItemCount();
    }

    private View byId(int id) {
        return device.current().findViewById(id);
    }

    /**
     * Clicks a row and waits for whatever request or screen change the click starts.
     */
    private void pick(String list, int position) {
        row(list, position).performClick();
        device.idle(1000);
    }

    /**
     * Checks the home order and header figures, both dots, and the drawer's user; then that
     * reading messages clears the unread dot, and that each button and drawer entry opens its
     * screen.
     */
    @Test
    public void listsMyProductsWithDotsAndDrawerAndOpensEveryEntry() {
        home();
        assertEquals("2,1,3,4,5,6", rows());
        assertEquals("补贴：￥5000    利润：6%", text("tv_rebate"));
        assertEquals("unread messages", View.VISIBLE, view("isdot2").getVisibility());
        assertEquals("orders to ship", View.VISIBLE, view("isdot").getVisibility());
        tap("iv_mine");
        assertEquals("老王农机", ((TextView) byId(R.id.tv_username)).getText().toString());
        assertEquals(PHONE, ((TextView) byId(R.id.tv_phone)).getText().toString());
        tap("iv_message");
        assertScreen(MessageActivity.class);
        assertEquals(2, count("recycler_view"));
        device.back();
        assertScreen(MainActivity.class);
        assertEquals("messages read: no dot", View.GONE, byId(R.id.isdot2).getVisibility());

        // Pairs each view id with the activity it must open; each opened screen is closed with
        // finish() so the loop is back on home before the next entry.
        Object[][] entries = {{"bt_wddd", MyOrderActivity.class}, {"bt_sccp", SelectProductActivity.class},
                {"bt_djdl", AgencyProductActivity.class}, {"nav_ztcp", MainPushActivity.class},
                {"nav_ppsq", AgentActivity.class}, {"nav_wdqb", WalletActivity.class},
                {"nav_rz", CertificationActivity.class}, {"nav_lxwm", BaseWebViewActivity.class},
                {"nav_setting", AppSetActivity.class}};
        for (Object[] e : entries) {
            tap((String) e[0]);
            device.idle(500);
            assertScreen((Class<? extends Activity>) e[1]);
            // Only the agent screen gets an extra check, on its list of two applications.
            if (e[1] == AgentActivity.class) {
                assertEquals("my two applications", 2, count("recycler_view"));
            }
            device.current().finish();
            device.idle(300);
        }
        ((View) byId(R.id.imageView).getParent()).performClick();
        device.idle(800);
        assertScreen(UserDataActivity.class);
        // Upload is opened directly; ticking cb_yk shows the ratio row ll_dkbl, and ticking cb_ycx
        // hides it again.
        open("/app/UploadProductActivity");
        assertScreen(UploadProductActivity.class);
        tap("cb_yk");
        assertEquals("advance payment: its ratio", View.VISIBLE, view("ll_dkbl").getVisibility());
        tap("cb_ycx");
        assertEquals(View.GONE, byId(R.id.ll_dkbl).getVisibility());
    }

    /**
     * With pageSize 3 the first page holds three rows, and scrolling adds the other three once. A
     * second pull goes back to the first three rather than appending.
     */
    @Test
    public void pagingLoadsEveryPageOnceAndPullRefreshStartsOver() {
        // pageSize is set before the pull so the reload uses it; the first load, made on opening,
        // used the default size.
        home().pageSize = 3;
        pull();
        assertEquals("2,1,3", rows());
        assertEquals("2,1,3,4,5,6", scrollToEnd());
        pull();
        assertEquals("2,1,3", rows());
    }

    /**
     * Each filter change must restart at the first page, so the list is scrolled to its end after
     * each change to gather all matching pages.
     */
    @Test
    public void filtersAreSentAndStartAtTheFirstPage() {
        home().pageSize = 3;
        pull();
        scrollToEnd();
        tap("ll_njlb");
        pick("rl_view", 2);                  // 收割机
        assertEquals("收割机", text("tv_njlb"));
        assertEquals("3,4", scrollToEnd());

        tap("ll_njlb");
        pick("rl_view", 0);                  // 全部: every filter off
        assertEquals("农机类别", text("tv_njlb"));
        assertEquals("2,1,3,4,5,6", scrollToEnd());
        tap("ll_ppxh");
        pick("rl_left", 2);                  // 绿野
        pick("rl_right", 1);                 // its LY-16L
        assertEquals("绿野", text("tv_ppxh"));
        assertEquals("6", scrollToEnd());

        tap("ll_njlb");
        pick("rl_view", 0);
        scrollToEnd();
        tap("ll_fkfs");
        tap("ll_weiPay");
        assertEquals("分期", text("tv_fkfs"));
        assertEquals("2,1,4", scrollToEnd());
        tap("ll_njlb");
        pick("rl_view", 3);                  // 植保机械: none by instalments, so the answer has no list
        // An answer with no list shows a toast and clears the rows, so rows() gives an empty
        // string.
        assertToast("暂无数据");
        assertEquals("", rows());
    }

    /** A finger moves the list, still at its end, a little up and down again. */
    private void nudge() {
        ((RecyclerView) view("recycler_view")).scrollBy(0, -1);
        ((RecyclerView) view("recycler_view")).scrollBy(0, 1);
    }

    /**
     * A filter click starts loading the first filtered page, and a nudge at the list's end during
     * that load must not ask for another page. Each matching row shows once: 3 and 4 on home, and
     * 3, 4 and 8 on the pick screen.
     */
    @Test
    public void aScrollAtTheEndWhileAFilteredPageLoadsAsksForNoOtherPage() {
        home().pageSize = 3;
        pull();
        scrollToEnd();
        tap("ll_njlb");
        row("rl_view", 2).performClick();    // 收割机: its first page is on the way
        // The nudge comes before any idle, while the filtered request is still pending.
        nudge();
        device.idle(1000);
        assertEquals("3,4", rows());

        // The pick screen opens from home; its own pageSize is set to 3 and a pull reloads it at
        // that size before the same check.
        tap("bt_sccp");
        ((SelectProductActivity) device.current()).pageSize = 3;
        pull();
        scrollToEnd();
        tap("ll_njlb");
        row("rl_view", 2).performClick();
        nudge();
        device.idle(1000);
        assertEquals("3,4,8", rows());
    }

    /**
     * In these tests, checking a row is followed by fill(), which completes the form it brings up;
     * unchecking is not.
     */
    private void check(int position) {
        row("recycler_view", position).findViewById(R.id.cb_select).performClick();
        device.idle(500);
    }

    /**
     * Types the three values and confirms with button; an empty profit is left for the app's own
     * check to refuse.
     */
    private void fill(String rebate, String profit, String freight) {
        type("ed_bt", rebate);
        type("ed_fl", profit);
        type("ed_post", freight);
        tap("button");
    }

    /**
     * Finds a row by gid in the adapter data, and returns null when no row has that gid.
     */
    private SelectProductBean.DataBean row(String gid) {
        for (SelectProductBean.DataBean row : data()) {
            if (row.getGid().equals(gid)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Checks gid 7 and gid 8 with their values, unchecks 8, and submits. Only 7 is added: it heads
     * the home list and the header shows its 2000 rebate and 6% profit.
     */
    @Test
    public void picksProductsToSellWithRebateProfitAndFreight() {
        home();
        tap("bt_sccp");
        assertEquals("1,2,3,4,5,6,7,8", rows());
        tap("tv_right");
        assertToast("请选择产品!");
        check(6);                            // 7: instalments, so a profit is asked
        fill("2000", "", "500");
        assertToast("利润不能为空");
        fill("2000", "6", "500");
        // Position 7 of "1,...,8" is gid 8; it is checked and filled here, then unchecked below.
        check(7);
        fill("3000", "7", "900");
        check(7);                            // unchecked: not sent
        tap("tv_right");
        assertToast("添加成功");
        assertScreen(MainActivity.class);
        assertEquals("7,2,1,3,4,5,6", rows());
        assertEquals("补贴：￥2000    利润：6%", text("tv_rebate"));
    }

    /**
     * Opens the second pick screen with one preloaded product (gid 1, rebate 100), passed as three
     * parallel string lists. The test then checks the input guards, picks gid 7 from a later page
     * and submits.
     */
    @Test
    public void pickOneReturnsTheProductTappedOnALaterPage() {
        login();
        ARouter.getInstance().build("/app/Select2ProductActivity").withStringArrayList("name", list("丰禾FH-504拖拉机"))
                .withStringArrayList("gid", list("1")).withStringArrayList("rebate", list("100")).navigation();
        device.idle(1000);
        tap("bt_jxtj");
        assertToast("请选择好产品!");
        // The preloaded row is deleted, so a submit with an empty list is refused.
        tap("tv_delete");
        tap("tv_right");
        assertToast("请添加商品!");
        tap("tv_cp");
        ((SelectProductActivity) device.current()).pageSize = 3;
        pull();
        assertEquals("1,2,3,4,5,6,7,8", scrollToEnd());
        // Position 6 of "1,...,8" is gid 7, which sits on the third page at pageSize 3.
        pick("recycler_view", 6);
        assertEquals("丰禾FH-504四驱拖拉机", text("tv_cp"));
        tap("bt_jxtj");
        assertToast("请填写好政府补贴！");
        type("ed_bt", "2600");
        tap("bt_jxtj");
        // The second tap adds the same product again and is refused, so the list keeps one row.
        tap("bt_jxtj");
        assertToast("该产品已经添加过了，请重新选择！");
        assertEquals(1, count("rv_recyleview"));
        tap("tv_right");
        assertToast("添加成功");
        open("/app/MainActivity");
        // Back on home, gid 7 carries the 2600 typed for it.
        assertEquals("2600", row("7").getRebate());
        assertEquals("the removed row was not sent", "1800", row("1").getRebate());
    }

    /**
     * Here a visible tv_N marks slot N as empty. Slot 3 starts empty; picking gid 1 out of slot 2
     * fills slot 3 and empties slot 2.
     */
    @Test
    public void featuredSlotTakesTheProductPickedForIt() {
        home();
        tap("nav_ztcp");
        assertEquals(View.VISIBLE, view("tv_3").getVisibility());
        tap("rl_3");
        ((SelectProductActivity) device.current()).pageSize = 2;
        pull();
        assertEquals("2,1,3,4,5,6", scrollToEnd());
        pick("recycler_view", 1);            // 1, featured in slot 2 until now
        assertScreen(MainPushActivity.class);
        assertToast("设置成功");
        assertEquals(View.GONE, byId(R.id.tv_1).getVisibility());
        assertEquals("slot 2 emptied", View.VISIBLE, byId(R.id.tv_2).getVisibility());
        assertEquals(View.GONE, byId(R.id.tv_3).getVisibility());
    }

    /**
     * The agency screen lists gids 2 and 4, and category position 2 leaves only 4. That row is
     * picked and submitted, and home then shows its 6500 rebate.
     */
    @Test
    public void exclusiveAgencyListsAgencyProductsAndSubmitsPicks() {
        home();
        tap("bt_djdl");
        assertEquals("2,4", rows());
        tap("ll_njlb");
        pick("rl_view", 2);
        assertEquals("4", rows());
        check(0);
        fill("6500", "6", "1600");
        tap("tv_right");
        assertToast("添加成功");
        assertScreen(MainActivity.class);
        assertEquals("6500", row("4").getRebate());
    }

    /**
     * Builds a mutable one-item list, because withStringArrayList takes an ArrayList.
     */
    private static ArrayList<String> list(String value) {
        return new ArrayList<>(Arrays.asList(value));
    }

    /**
     * Two backs more than two seconds apart each only toast; two backs close together call
     * System.exit(0), which the temporary security manager turns into an exception.
     */
    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        Activity main = home();
        // The previous manager is kept and restored in finally, so later tests run with it.
        SecurityManager before = System.getSecurityManager();
        // checkPermission does nothing, so every other permission check passes, including the one
        // made when the old manager is put back.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }

            // Each exit call becomes an exception carrying its status, which the inner catch
            // compares with 0.
            @Override public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            device.back();
            assertToast("再按一次退出程序");
            assertScreen(MainActivity.class);
            Thread.sleep(2100);              // the app reads the wall clock
            // Clears the recorded toasts so the next assertToast sees the new toast, not the
            // earlier one.
            ShadowToast.reset();
            device.back();
            assertToast("再按一次退出程序");
            try {
                // This back comes within the two seconds and must call exit; reaching the next
                // line means it did not.
                device.back();
                throw new AssertionError("the second back did not exit");
            } catch (SecurityException exit) {
                assertEquals("exit 0", exit.getMessage());
            }
        } finally {
            System.setSecurityManager(before);
        }
        // The activity is expected to be finishing even though the exit itself was blocked.
        assertTrue(main.isFinishing());
    }
}
