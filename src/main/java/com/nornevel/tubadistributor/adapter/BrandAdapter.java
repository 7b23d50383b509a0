/*
 * Binds BrandBean.DataBean brands into the item_njlb row layout, showing only the brand topic. A
 * BTypeAdapter passed at construction is kept on the instance.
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

import java.util.List;

/**
 * <b>类名称：BrandAdapter</b>
 **/

public class BrandAdapter extends BaseQuickAdapter {

    private BTypeAdapter typeAdapter;

    /**
     * The given BTypeAdapter is stored as is; binding rows does not read it.
     */
    public BrandAdapter(BTypeAdapter typeAdapter) {
        super(R.layout.item_njlb);
        this.typeAdapter = typeAdapter;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindBrand(helper, (BrandBean.DataBean) item);
    }

    protected void bindBrand(BaseViewHolder holder, BrandBean.DataBean bean) {
        LinearLayout layout;
        TextView nameView;
        ImageView imageView;
        layout = holder.getView(R.id.ll_item);
        nameView = holder.getView(R.id.tv_name);
        imageView = holder.getView(R.id.iv_pic);
        // The row's picture view is hidden, so the layout shows only the topic name.
        imageView.setVisibility(View.GONE);
        nameView.setText(bean.getTopic());

    }

}
