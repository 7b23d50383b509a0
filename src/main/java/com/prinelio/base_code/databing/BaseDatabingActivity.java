package com.prinelio.base_code.databing;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.manager.ActivityBinder;

public abstract class BaseDatabingActivity  extends BaseActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityBinder.getInstance().bind(this);
        bindContentView(getLayoutId());

        initData();
        initEvent();
    }

    protected void initEvent() {

    }

    /**
     * BaseActivity has already set getLayoutId() as the content view in super.onCreate, and no
     * data-binding library is in this build, so there is nothing more to bind here.
     */
    protected void bindContentView(Object layoutId) {
    }
}
