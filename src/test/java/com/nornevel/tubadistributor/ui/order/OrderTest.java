/*
 * Checks the order-list tabs and the order state screen against the backend's orders. until()
 * polls with short idles so network answers can land, and order() opens StateOrderActivity by
 * order number and waits for its goods name. rows() turns each adapter row into buyer:state.
 * buttons() records the four action buttons, writing "-" where text() throws for a hidden view.
 * The tests cover tab contents, paging and refresh without repeats, the buttons each state shows,
 * and confirming receipt.
 */
package com.nornevel.tubadistributor.ui.order;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nornevel.tubadistributor.AppTest;
import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.bean.MyOrderBean;
import com.prinelio.lib_pay.pay.DoPayActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OrderTest extends AppTest {

    /** Lets up to 10 s of app time pass (the network answers meanwhile) until done holds. */
    private void until(BooleanSupplier done) {
        // 100 steps of 100 ms make the 10 s; the final assert fails the test if the condition
        // never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) device.idle(100);
        assertTrue("in time", done.getAsBoolean());
    }

    private void order(String sn) {
        ARouter.getInstance().build("/app/StateOrderActivity").withString("sn", sn).navigation(device.current());
        // Waits for both the screen and a goods name, since the screen shows before its data.
        until(() -> device.current() instanceof StateOrderActivity && !text("tv_goods_name").isEmpty());
    }

    /** pay|receive|refund|return buttons as shown ("-" when hidden). */
    private String buttons() {
        StringBuilder b = new StringBuilder();
        // Fixed order of pay, receive, refund and return; for example the shipped order 2 gives
        // "-|确认收货|-|申请退货|".
        for (String id : new String[]{"tv_fyk", "tv_submit", "tv_tk", "tv_cancle"}) {
            try {
                b.append(text(id)).append('|');
            } catch (IllegalArgumentException hidden) {
                b.append("-|");
            }
        }
        return b.toString();
    }

    /** buyer:state of each row. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter) list.getAdapter()).getData()) {
            MyOrderBean.DataBean row = (MyOrderBean.DataBean) o;
            rows.add(row.getUser() + ":" + row.getStateText());
        }
        return rows;
    }

    @Test
    public void eachTabListsItsOrdersPagesRefreshesAndOpensARow() {
        login();
        FragmentActivity screen = (FragmentActivity) open("/app/MyOrderActivity");
        // Tabs are indexed by the "type" argument each fragment carries, so tabs[0] is the full
        // list and tabs[1] to tabs[4] are the filtered ones.
        RecyclerView[] tabs = new RecyclerView[5];
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            tabs[f.getArguments().getInt("type")] = f.getView().findViewById(R.id.recycler_view);
        }
        // Every tab must have loaded before its rows are compared.
        until(() -> Arrays.stream(tabs).allMatch(l -> l.getAdapter().getItemCount() > 0));
        assertEquals(Arrays.asList("郑红梅:待付款", "张建军:待发货", "孙立新:退款申请中", "王丰收:待发货(待付余款)",
                "李春生:待收货", "周永强:退货申请中", "吴国庆:退货待发货", "赵大海:已收货", "陈志远:已关闭", "刘桂兰:已关闭"), rows(tabs[0]));
        assertEquals(Arrays.asList("张建军:待发货", "王丰收:待发货(待付余款)"), rows(tabs[1]));
        assertEquals(Arrays.asList("李春生:待收货"), rows(tabs[2]));
        assertEquals(Arrays.asList("赵大海:已收货"), rows(tabs[3]));
        assertEquals(Arrays.asList("孙立新:退款申请中", "周永强:退货申请中", "吴国庆:退货待发货"), rows(tabs[4]));

        // at the bottom the next page is added, then the empty one after it: nothing repeats
        tabs[0].scrollBy(0, 100000);
        device.idle(1000);
        // The second scroll reaches the page after, which is empty, so the count stays at 11 with
        // no row repeated.
        tabs[0].scrollBy(0, 100000);
        device.idle(1000);
        assertEquals(11, rows(tabs[0]).size());
        assertEquals("马德明:已关闭", rows(tabs[0]).get(10));
        // a pull starts again at page 0, with the current states
        backend.review("DD1001000004", true);
        SwipeRefreshLayout pull = (SwipeRefreshLayout) tabs[0].getParent();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        // moved at the bottom while page 0 reloads: no later page is asked meanwhile
        tabs[0].scrollBy(0, -100);
        tabs[0].scrollBy(0, 100000);
        // Waits for the refreshed state, then idles longer so that a stray page request would show
        // up in the count.
        until(() -> "孙立新:退款成功".equals(rows(tabs[0]).get(2)));
        device.idle(1000);
        assertEquals(11, rows(tabs[0]).size());

        // The first row of the to-receive tab opens that order.
        tabs[2].getChildAt(0).performClick();
        until(() -> device.current() instanceof StateOrderActivity && !text("tv_goods_name").isEmpty());
        assertEquals("田力4LZ-4收割机", text("tv_goods_name"));
        // back on the list, the tabs reload from page 0: nothing repeats
        device.back();
        device.idle(1000);
        List<String> shown = rows(tabs[0]);
        // Any row appended twice would make the distinct count smaller than the size.
        assertEquals(shown.stream().distinct().count(), shown.size());
    }

    @Test
    public void orderStateDecidesItsButtons() {
        login();
        // Each case is the order number's last digit, a space, then the expected buttons.
        // charAt(0) builds the number and substring(2) the expected text, so "7 支付|-|申请退款|-|"
        // opens DD1001000007.
        String[] cases = {"7 支付|-|申请退款|-|", "8 付余款|-|申请退款|-|", "1 -|-|申请退款|-|", "2 -|确认收货|-|申请退货|",
                "3 -|-|-|-|", "4 -|-|退款申请中|-|", "5 -|-|-|退货申请中|", "6 -|-|-|退货申请成功,请发货|"};
        for (String c : cases) {
            order("DD100100000" + c.charAt(0));
            assertEquals(c, c.substring(2), buttons());
            device.back();
        }
        // pay the rest: the remainder is asked
        order("DD1001000008");
        // Keeps only the amount after the remainder label in tv_fq; the pay screen must ask for
        // that same amount.
        String rest = text("tv_fq").replaceAll(".*余款：¥", "");
        tap("tv_fyk");
        assertScreen(DoPayActivity.class);
        assertEquals(rest, text("tv_money"));
    }

    @Test
    public void confirmingReceiptMarksTheOrderReceived() {
        login();
        order("DD1001000002");
        tap("tv_submit");
        tap("tv_ok");
        // Once the receipt is confirmed in the dialog, all four buttons are hidden.
        until(() -> buttons().equals("-|-|-|-|"));
        assertToast("确认收货成功！");
    }
}
