/*
 * Offers seven fixed reason labels. Tapping one posts its text as a WhyBean over EventBus and
 * closes the screen. The title comes from the extras, and one title swaps the third label's text.
 */
package com.nornevel.tubadistributor.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.bean.WhyBean;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.utils.CommonUtil;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/app/WhyActivity")
public class WhyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Seven reason labels; their text, except a possible change to the third, comes from the
     * layout.
     */
    private TextView whyTv1, whyTv2, whyTv3, whyTv4, whyTv5, whyTv6, whyTv7;
    private String title;

    @Override
    protected void initParams() {
        super.initParams();
        title = extras.getString("title");
    }

    @Override
    protected String getTitleText() {
        // An empty or missing title returns null instead of an empty string.
        if (!CommonUtil.isEmpty(title)) {
            return title;
        }
        return null;
    }

    /**
     * Uses the fields set in initView, which must run first or these calls hit null.
     */
    @Override
    protected void initListener() {

        whyTv1.setOnClickListener(this);
        whyTv2.setOnClickListener(this);
        whyTv3.setOnClickListener(this);
        whyTv4.setOnClickListener(this);
        whyTv5.setOnClickListener(this);
        whyTv6.setOnClickListener(this);
        whyTv7.setOnClickListener(this);
    }

    @Override
    public void initView() {
        whyTv1 = findViewById(R.id.tv_1);
        whyTv2 = findViewById(R.id.tv_2);
        whyTv3 = findViewById(R.id.tv_3);
        whyTv4 = findViewById(R.id.tv_4);
        whyTv5 = findViewById(R.id.tv_5);
        whyTv6 = findViewById(R.id.tv_6);
        whyTv7 = findViewById(R.id.tv_7);

    }

    @Override
    protected void initData() {
        // Only for this exact title is the third label replaced, so the posted reason also becomes
        // the new text.
        if ("选择退货原因".equals(title)) {
            whyTv3.setText("协商一致退货");
        }
    }

    @Override
    public void onClick(View view) {
        // The cast holds because only the seven TextViews register this listener.
        TextView textView = (TextView) view;
        WhyBean why = new WhyBean();
        why.setWhy(textView.getText().toString());
        // The label is read at tap time, so the event carries exactly what is shown, and the
        // screen closes right after posting.
        EventBus.getDefault().post(why);
        finish();
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_why;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }


    @Override
    protected int getRightIconRes() {
        return 0;
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {

    }
}
