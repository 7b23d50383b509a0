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
import com.nornevel.tubadistributor.ui.RefundActivity;
import com.prinelio.lib_pay.pay.DoPayActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;

public class OrderTest extends AppTest {

    private void order(String sn) {
        ARouter.getInstance().build("/app/StateOrderActivity").withString("sn", sn).navigation(device.current());
        until(() -> device.current() instanceof StateOrderActivity);
        until(() -> !text("tv_goods_name").isEmpty());
    }

    /** Lets app time pass (up to 10 s) until the condition holds, while the network answers. */
    private void until(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) device.idle(100);
    }

    /** The shown text of a button, or "-" when it is hidden. */
    private String shown(String id) {
        try {
            return text(id);
        } catch (IllegalArgumentException hidden) {
            return "-";
        }
    }

    private String buttons() {
        return shown("tv_fyk") + "|" + shown("tv_submit") + "|" + shown("tv_tk") + "|" + shown("tv_cancle");
    }

    private static List<String> buyers(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter) list.getAdapter()).getData()) names.add(((MyOrderBean.DataBean) o).getUser());
        return names;
    }

    private static MyOrderBean.DataBean row(RecyclerView list, int i) {
        return (MyOrderBean.DataBean) ((BaseQuickAdapter) list.getAdapter()).getData().get(i);
    }

    @Test
    public void eachTabListsItsOrdersPagesRefreshesAndOpensARow() {
        login();
        FragmentActivity screen = (FragmentActivity) open("/app/MyOrderActivity");
        RecyclerView[] lists = new RecyclerView[5];
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            lists[f.getArguments().getInt("type")] = f.getView().findViewById(R.id.recycler_view);
        }
        until(() -> Arrays.stream(lists).allMatch(l -> l.getAdapter().getItemCount() > 0));
        assertEquals(Arrays.asList("郑红梅", "张建军", "孙立新", "王丰收", "李春生", "周永强", "吴国庆", "赵大海"), buyers(lists[0]));
        assertEquals(Arrays.asList("张建军", "王丰收"), buyers(lists[1]));
        assertEquals(Arrays.asList("李春生"), buyers(lists[2]));
        assertEquals(Arrays.asList("赵大海"), buyers(lists[3]));
        assertEquals(Arrays.asList("孙立新", "周永强", "吴国庆"), buyers(lists[4]));

        // at the bottom the next page (empty) is asked for: nothing is repeated
        lists[0].scrollBy(0, 100000);
        device.idle(1000);
        assertEquals(8, buyers(lists[0]).size());
        // a pull starts again at page 0 and shows the current states
        backend.review("DD1001000004", true);
        SwipeRefreshLayout pull = (SwipeRefreshLayout) lists[0].getParent();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        until(() -> "退款成功".equals(row(lists[0], 2).getStateText()));
        assertEquals("退款成功", row(lists[0], 2).getStateText());
        assertEquals(8, buyers(lists[0]).size());

        lists[2].getChildAt(0).performClick();
        until(() -> device.current() instanceof StateOrderActivity && !text("tv_goods_name").isEmpty());
        assertScreen(StateOrderActivity.class);
        assertEquals("田力4LZ-4收割机", text("tv_goods_name"));
    }

    @Test
    public void orderStateDecidesItsButtons() {
        login();
        String[][] cases = {
                {"DD1001000007", "支付|-|申请退款|-"},
                {"DD1001000008", "付余款|-|申请退款|-"},
                {"DD1001000001", "-|-|申请退款|-"},
                {"DD1001000002", "-|确认收货|-|申请退货"},
                {"DD1001000003", "-|-|-|-"},
                {"DD1001000004", "-|-|退款申请中|-"},
                {"DD1001000005", "-|-|-|退货申请中"},
                {"DD1001000006", "-|-|-|退货申请成功,请发货"},
        };
        for (String[] c : cases) {
            order(c[0]);
            assertEquals(c[0], c[1], buttons());
            device.back();
        }
        // pay the rest: the pay screen asks for the remainder
        order("DD1001000008");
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
        until(() -> "-".equals(shown("tv_submit")));
        assertToast("确认收货成功！");
        assertEquals("-|-|-|-", buttons());
    }
}
