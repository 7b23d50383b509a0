/*
 * Shows the user's orders in five swipeable tabs. Each tab is a fragment built by ARouter from the
 * "/app/MyOrderFragment" route with an int "type" from 0 to 4. The fragments are paired by index
 * with a list of titles, and the TabLayout is bound to the ViewPager so its headers follow the
 * adapter. initData uses the views that initView finds, so it needs initView to have run first.
 */
package com.nornevel.tubadistributor.ui.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prinelio.base_code.base.RouterConfig;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.tubadistributor.R;
import com.prinelio.base_code.base.adapter.BasePagerAdapter;
import com.prinelio.base_code.base.ui.BaseActivity;

import java.util.ArrayList;

@Route(path = "/app/MyOrderActivity", extras = RouterConfig.NEED_LOGIN)
public class MyOrderActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ArrayList<Fragment> fragments;
    /**
     * Nothing here assigns currentTab, so it keeps its default of 0 and the pager opens on the
     * first tab.
     */
    private int currentTab;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_myorder;
    }

    @Override
    public void initView() {
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initData() {
        // titles and fragments are parallel lists: the title at index i labels the fragment at
        // index i. Each fragment's type value equals its index, so both lists must keep the same
        // order.
        ArrayList<String> titles = new ArrayList<>();
        fragments = new ArrayList<>();

        titles.add("全部");
        titles.add("待发货");
        titles.add("待收货");
        titles.add("已收货");
        titles.add("退货");

        // For a fragment route, ARouter's navigation() returns a new fragment instance, and the
        // cast relies on that. The type is passed as an argument and read back by the fragment.
        Fragment all = (Fragment) ARouter.getInstance().build("/app/MyOrderFragment")
                .withInt("type", 0)
                .navigation();
        Fragment toShip = (Fragment) ARouter.getInstance().build("/app/MyOrderFragment")
                .withInt("type", 1)
                .navigation();

        Fragment toReceive = (Fragment) ARouter.getInstance().build("/app/MyOrderFragment")
                .withInt("type", 2)
                .navigation();
        Fragment received = (Fragment) ARouter.getInstance().build("/app/MyOrderFragment")
                .withInt("type", 3)
                .navigation();
        Fragment returned = (Fragment) ARouter.getInstance().build("/app/MyOrderFragment")
                .withInt("type", 4)
                .navigation();

        fragments.add(all);
        fragments.add(toShip);
        fragments.add(toReceive);
        fragments.add(received);
        fragments.add(returned);

        BasePagerAdapter adapter = new BasePagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the adapter's page titles and keeps tab
        // selection and swiping in step.
        tabLayout.setupWithViewPager(viewPager);

        // A limit of 4 keeps the other four pages alive around any page. With five pages, no
        // fragment is destroyed when the user switches tabs.
        viewPager.setOffscreenPageLimit(4);
        //设置当前选中第几个Fragment（0表示第一个Fragment，1表示第二个，以此类推）
        viewPager.setCurrentItem(currentTab);

        // The TabLayout's first child is the strip that holds the tab views. Setting dividers on
        // it draws the line drawable between adjacent tabs. The padding values are raw pixels, not
        // dp.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(context, R.drawable.tablayout_center_line));
        linearLayout.setDividerPadding(8);
        linearLayout.setPadding(0,15,0,15);
    }

    @Override
    protected String getTitleText() {
        return "我的销售";
    }

    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }
}
