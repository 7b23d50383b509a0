/*
 * Drives the wallet: withdrawing to WeChat and the amount checks, topping up by WeChat and by
 * Alipay, the bill list with its filters and paging, and adding accounts. wallet() logs in, opens
 * the wallet and checks the starting balance of 1000.00, so the tests that call it begin from that
 * balance. The list helpers read the adapter count or the tv_name views in order, scroll to the
 * end for load-more, and call the refresh listener directly.
 */
package com.nornevel.tubadistributor.ui.wallet;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.nornevel.tubadistributor.AppTest;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class WalletTest extends AppTest {

    private void wallet() {
        login();
        open("/app/WalletActivity");
        assertEquals("1000.00", text("tv_money"));
    }

    /** Types key by key, as the keyboard does (the field's filters see each key). */
    private void keys(String id, String keys) {
        // For example, ".5" ends up as "0.5" and "1.239" stops at "1.23", as the amount-check test
        // expects.
        EditText e = (EditText) view(id);
        e.setText("");
        for (char c : keys.toCharArray()) {
            e.append(String.valueOf(c));
        }
    }

    /**
     * Types the amount, confirms with bt_ljcz, and waits for the answer.
     */
    private void withdraw(String amount) {
        type("ed_number", amount);
        tap("bt_ljcz");
        device.idle(1000);
    }

    /** The names on the rows shown. */
    private String names() {
        List<String> names = new ArrayList<>();
        try {
            // Reads tv_name views by index until find throws for the next index, which marks the
            // end of the list.
            for (int i = 0; ; i++) {
                names.add(((TextView) device.find("tv_name", i)).getText().toString());
            }
        } catch (IllegalArgumentException end) {
            return names.toString();
        }
    }

    private int count() {
        return ((RecyclerView) view("recycler_view")).getAdapter().getItemCount();
    }

    /** Scrolls to the end, and there once more while the next page loads. */
    private void scrollToEnd() {
        // The scroll back up and down again gives a second scroll event at the end while the page
        // loads, so the count shows whether a page was asked for twice.
        RecyclerView list = (RecyclerView) view("recycler_view");
        list.scrollBy(0, 100000);
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        device.idle(1000);
    }

    private void filter(String popup, String item) {
        tap(popup);
        tap(item);
        device.idle(1000);
    }

    /** Pull to refresh: the layout calls its listener when its spinner's animation ends, which never runs here. */
    private void pull() {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(view("swip"), "mListener")).onRefresh();
        device.idle(1000);
    }

    @Test
    public void withdrawLowersTheBalanceShownAndOnTheServer() {
        wallet();
        tap("ll_tx");
        assertEquals("可用余额1000.00元", text("tv_ye"));
        assertEquals("老王农机", text("tv_wx"));
        tap("ll_wx");
        // 600 of 1000 leaves 400, which the withdraw screen shows as 400.0 and the wallet as
        // 400.00.
        withdraw("600");
        assertEquals("提现审核中", text("tv_des"));
        tap("tv_ok");
        assertEquals("可用余额400.0元", text("tv_ye"));
        // 500 is more than the 400 left.
        withdraw("500");
        assertToast("输入的金额大于总余额");
        device.back();
        assertEquals("400.00", text("tv_money"));
        tap("ll_zd");
        device.idle(1000);
        // In the bill list, the expense filter shows the pending withdrawal as -600.00.
        filter("ll_fl", "ll_zc");
        assertEquals("支出", text("tv_fl"));
        assertEquals("提现到微信(审核中)", text("tv_name"));
        assertEquals("-600.00", text("tv_money"));
    }

    @Test
    public void withdrawAmountChecks() {
        wallet();
        tap("ll_tx");
        withdraw("1");
        assertToast("请选择提现方式");
        tap("ll_wx");
        withdraw("");
        assertToast("请输入金额");
        keys("ed_number", ".5");
        assertEquals("0.5", text("ed_number"));
        keys("ed_number", "1.239");
        assertEquals("1.23", text("ed_number"));
        // 1000.01 is one cent over the balance.
        withdraw("1000.01");
        assertToast("输入的金额大于总余额");
        device.back();
        assertEquals("1000.00", text("tv_money"));
    }

    @Test
    public void topUpByWeChatAddsToTheBalanceOncePaid() throws Exception {
        wallet();
        tap("ll_cz");
        tap("bt_ljcz");
        assertToast("请输入充值金额");
        type("ed_number", "50");
        tap("bt_ljcz");
        device.idle(1000);
        // The order number is the WeChat prepay id without its first two characters; it is kept so
        // the backend can mark that order paid.
        String sn = device.external().getStringExtra("_wxapi_payreq_prepayid").substring(2);
        // An answer of -2 (cancelled) keeps the top-up screen open. After the backend marks the
        // order paid, an answer of 0 shows success and the balance rises by 50.
        device.wxPay(-2);
        assertScreen(TopUpActivity.class);
        backend.markPaid(sn);
        device.wxPay(0);
        assertToast("支付成功");
        tap("button1");
        assertScreen(WalletActivity.class);
        assertEquals("1050.00", text("tv_money"));
    }

    @Test
    public void topUpByAlipayUnpaidFailsAndCloses() {
        wallet();
        tap("ll_cz");
        type("ed_number", "50");
        tap("ll_zfb");
        // Alipay is chosen and the order is never paid, so the top-up fails and returns to the
        // wallet with the balance unchanged.
        tap("bt_ljcz");
        device.idle(1000);
        assertToast("支付失败");
        assertScreen(WalletActivity.class);
        assertEquals("1000.00", text("tv_money"));
    }

    @Test
    public void billFiltersAndAFilterWithNoRecordsEmptiesTheList() {
        login();
        open("/app/BillActivity");
        // The backend holds four bill records; the expense filter leaves two, and the today filter
        // then leaves none.
        assertEquals(4, count());
        filter("ll_fl", "ll_zc");
        assertEquals("[提现到微信, 订单支付 DD1001000003]", names());
        filter("ll_sj", "ll_ygy");
        assertEquals("今天", text("tv_sj"));
        assertEquals(0, count());
    }

    @Test
    public void billsPageOnScrollFiltersStartAtTheFirstPageAndPullRefreshes() {
        wallet();
        tap("ll_tx");
        tap("ll_wx");
        // Seventeen withdrawals of 1 plus the four existing records make 21 bills, so pages of 10
        // show 10, then 20, then 21.
        for (int i = 0; i < 17; i++) {
            withdraw("1");
        }
        device.back(); // the last "提现审核中" dialog
        device.back();
        tap("ll_zd");
        device.idle(1000);
        assertEquals(10, count());
        scrollToEnd();
        assertEquals(20, count());
        scrollToEnd();
        assertEquals(21, count());
        // Expenses are the 17 new records plus 2 old ones, 19 in all; the filter restarts at page
        // one with 10, and scrolling then gives 19.
        filter("ll_fl", "ll_zc");
        assertEquals(10, count());
        scrollToEnd();
        assertEquals(19, count());
        // The pull reloads only the first page.
        pull();
        assertEquals(10, count());
    }

    @Test
    public void accountsShowBoundOnesAndAddAlipayAndWeChat() {
        wallet();
        tap("ll_zhgl");
        device.idle(1000);
        assertEquals("昵称：老王农机", text("tv_nickname"));
        // Adds an Alipay account by typing it, then a WeChat account through the auth answer; both
        // then show in the accounts list.
        tap("ll_tjzh");
        tap("ll_zfb");
        tap("tv_ok");
        assertScreen(AddUserActivity.class);
        tap("bt_qd");
        assertToast("请输入支付宝账号");
        type("ed_number", "dealer@example.com");
        tap("bt_qd");
        device.idle(1000);
        assertScreen(UserManageActivity.class);
        assertEquals("[微信, 支付宝]", names());
        assertEquals("dealer@example.com", ((TextView) device.find("tv_nickname", 1)).getText().toString());
        tap("ll_tjzh");
        tap("tv_ok");
        device.wxAuth(backend.wxCode("someone"));
        device.idle(1000);
        assertToast("添加成功");
        assertEquals("昵称：微信用户someone", text("tv_nickname"));
    }
}
