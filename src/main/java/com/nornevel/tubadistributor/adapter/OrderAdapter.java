/*
 * Binds each MyOrderBean.DataBean to an item_order row. It shows the buyer's avatar and name, the
 * goods picture, name, price and count, the order state, the payment type and the order time. Both
 * images load through Glide into views that are reused per row.
 */
package com.nornevel.tubadistributor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.bean.MyOrderBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.utils.GlideImageLoader;
import com.prinelio.base_code.widget.CircleImageView;

/**
 * <b>类名称：OrderAdapter</b>
 **/

public class OrderAdapter extends BaseQuickAdapter {

    /**
     * These fields are overwritten on each bind and point at the views of the last bound row.
     */
    private CircleImageView avatarView;
    private TextView userNameView;
    private TextView statusView;
    private ImageView picView;
    private TextView nameView;
    private TextView priceView;
    private TextView countView;
    private TextView payTypeView;
    private TextView timeView;

    public OrderAdapter() {
        super(R.layout.item_order);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be MyOrderBean.DataBean; any other type throws ClassCastException.
        bindOrder(helper, (MyOrderBean.DataBean) item);
    }

    protected void bindOrder(BaseViewHolder holder, MyOrderBean.DataBean order){
        avatarView = holder.getView(R.id.iv_userpic);
        userNameView = holder.getView(R.id.tv_username);
        statusView = holder.getView(R.id.tv_zt);
        picView = holder.getView(R.id.iv_pic);
        nameView = holder.getView(R.id.tv_name);
        priceView = holder.getView(R.id.tv_price);
        countView = holder.getView(R.id.tv_count);
        payTypeView = holder.getView(R.id.tv_fkfs);
        timeView = holder.getView(R.id.tv_time);

        GlideImageLoader.load(order.getUserface(), avatarView);
        userNameView.setText(order.getUser());
        GlideImageLoader.load(order.getPic(), picView);
        priceView.setText(order.getGoods_webprice());
        // The count is wrapped in a label and unit; a count of 3 displays as "数量：3台".
        countView.setText("数量：" + order.getGoods_count() + "台");
        statusView.setText(order.getStateText());

        // Only paytype "1" means full payment; every other value shows installments. A null
        // paytype throws, because equals is called on it.
        if (order.getPaytype().equals("1")){
            payTypeView.setText("付款方式：全款");
        }else {
            payTypeView.setText("付款方式：分期付");
        }

        timeView.setText(order.getOrder_time());
        nameView.setText(order.getGoods_name());
    }
}
