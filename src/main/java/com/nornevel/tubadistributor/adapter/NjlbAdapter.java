/*
 * Binds CategoryBean.DataBean categories to item_njlb rows with the picture hidden, so each row
 * shows only the category topic.
 */
package com.nornevel.tubadistributor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.bean.CategoryBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * <b>类名称：NjlbAdapter</b>
 **/

public class NjlbAdapter extends BaseQuickAdapter {

    public NjlbAdapter() {
        super(R.layout.item_njlb);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be CategoryBean.DataBean; any other type throws ClassCastException.
        bindCategory(helper, (CategoryBean.DataBean) item);
    }

    protected void bindCategory(BaseViewHolder holder, CategoryBean.DataBean bean) {
        LinearLayout layout;
        TextView nameView;
        ImageView imageView;
        layout = holder.getView(R.id.ll_item);
        nameView = holder.getView(R.id.tv_name);
        imageView = holder.getView(R.id.iv_pic);
        // The picture is hidden because these rows show only text.
        imageView.setVisibility(View.GONE);
        nameView.setText(bean.getTopic());

    }

}
