package com.nornevel.tubadistributor.adapter;

import android.widget.TextView;

import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.bean.ListProBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * <b>类名称：SelectProductAdapter</b>
 * The product rows of Select2ProductActivity (item_select2product): product name, its subsidy and
 * a delete button (tv_delete, delivered as a child click).
 **/

public class SelectProductAdapter extends BaseQuickAdapter<ListProBean, BaseViewHolder> {

    public SelectProductAdapter() {
        super(R.layout.item_select2product);
    }

    @Override
    protected void convert(BaseViewHolder helper, ListProBean item) {
        TextView nameView = helper.getView(R.id.tv_name);
        TextView rebateView = helper.getView(R.id.tv_bt);
        nameView.setText(item.getName());
        rebateView.setText("政府补贴：" + item.getRebate());
        helper.addOnClickListener(R.id.tv_delete);
    }
}
