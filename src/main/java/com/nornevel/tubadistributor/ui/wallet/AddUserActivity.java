/*
 * Shows a tabbed pager for adding a payout account, with one tab whose page is the fragment
 * registered at "/app/AddUserFragment", opened with type 1. initView binds the tab strip and
 * pager. initData then uses both views, so it must run after initView: it builds the titles and
 * fragments, hands them to BasePagerAdapter and links the tabs to the pager.
 */
package com.nornevel.tubadistributor.ui.wallet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.tubadistributor.R;
import com.prinelio.base_code.base.adapter.BasePagerAdapter;
import com.prinelio.base_code.base.ui.BaseActivity;

import java.util.ArrayList;

@Route(path = "/app/AddUserActivity")
public class AddUserActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;

    @Override
    protected Object getLayoutId() {
        // The layout must contain the tablayout and viewpager ids that initView looks up.
        return R.layout.activity_myorder;
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void initView() {
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);
    }


    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initData() {
        ArrayList<String> nameData = new ArrayList<>();
        fragments = new ArrayList<>();
        nameData.add("支付宝");
        // Type 1 takes the fragment's non-zero branch, which hides its phone row and hint view.
        Fragment f = (Fragment) ARouter.getInstance().build("/app/AddUserFragment").withInt("type", 1).navigation();
        fragments.add(f);
        // Titles and fragments are paired by index, so every title added to nameData needs a
        // fragment at the same position.
        BasePagerAdapter adapter = new BasePagerAdapter(getSupportFragmentManager(), fragments, nameData);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected String getTitleText() {
        return "添加账户";
    }
}
