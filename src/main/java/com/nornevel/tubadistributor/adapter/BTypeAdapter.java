/*
 * Binds BrandBean.DataBean.ModelBean items into the shared item_njlb row layout. Each row shows
 * only the model's topic text. The public type field is set through setType and kept on the
 * instance.
 */
package com.nornevel.tubadistributor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.bean.BrandBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * <b>类名称：BTypeAdapter</b>
 **/

public class BTypeAdapter extends BaseQuickAdapter {

    public String type;
    public BTypeAdapter() {
        super(R.layout.item_njlb);
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be ModelBean; any other type throws ClassCastException.
        bindModel(helper, (BrandBean.DataBean.ModelBean) item);
    }

    protected void bindModel(BaseViewHolder holder, BrandBean.DataBean.ModelBean model){
        LinearLayout layout;
        TextView nameView;
        ImageView imageView;
        layout = holder.getView(R.id.ll_item);
        nameView = holder.getView(R.id.tv_name);
        imageView = holder.getView(R.id.iv_pic);
        // The picture view in item_njlb is hidden, so each row shows only the topic text.
        imageView.setVisibility(View.GONE);
        nameView.setText(model.getTopic());

    }
}
