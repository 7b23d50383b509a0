/*
 * Inflates item_pj rows for BaseBean items without binding any fields, so every row shows the
 * layout unchanged.
 */
package com.nornevel.tubadistributor.adapter;

import com.nornevel.tubadistributor.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.bean.BaseBean;

/**
 * <b>类名称：PjAdapter</b>
 **/

public class PjAdapter extends BaseQuickAdapter {
    public PjAdapter(){
        super(R.layout.item_pj);
    }


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be BaseBean or a subclass; any other type throws ClassCastException.
        bindItem(helper, (BaseBean) item);
    }

    protected void bindItem(BaseViewHolder holder, BaseBean bean){

    }
}
