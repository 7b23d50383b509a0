/*
 * Binds each MyApplyBean.DataBean to an item_agent row. It loads the picture and sets the name,
 * price and date. It also turns the status code and payment code into Chinese labels.
 */
package com.nornevel.tubadistributor.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.bean.MyApplyBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.utils.GlideImageLoader;

/**
 * <b>类名称：AgentAdapter</b>
 **/

public class AgentAdapter extends BaseQuickAdapter {

    /**
     * These fields are overwritten on every bind, so they hold the views of the most recently
     * bound row.
     */
    private ImageView picView;
    private TextView nameView;
    private TextView statusView;
    private LinearLayout layout;
    private TextView priceView;
    private TextView payTypeView;
    private TextView timeView;

    public AgentAdapter(){
        super(R.layout.item_agent);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be MyApplyBean.DataBean; any other type throws ClassCastException here.
        bindApply(helper, (MyApplyBean.DataBean) item);
    }

    protected void bindApply(BaseViewHolder holder, MyApplyBean.DataBean bean){
        picView = holder.getView(R.id.iv_pic);
        nameView = holder.getView(R.id.tv_name);
        statusView = holder.getView(R.id.tv_shenhe);
        layout = holder.getView(R.id.linearLayout);
        priceView = holder.getView(R.id.tv_price);
        payTypeView = holder.getView(R.id.tv_fkfs);
        timeView = holder.getView(R.id.tv_time);

        GlideImageLoader.load(bean.getPic(), picView);
        nameView.setText(bean.getProductname());
        priceView.setText(bean.getWebprice());
        timeView.setText(bean.getDate());
        // Status "0" shows pending review and "1" shows approved. Any other value, such as "2",
        // shows rejected. equals is called on getStatus, so a null status throws.
        if (bean.getStatus().equals("0")){
            statusView.setText("待审核");
        }else if (bean.getStatus().equals("1")){
            statusView.setText("审核成功");
        }else {
            statusView.setText("审核失败");
        }

        // Only pt "1" shows full payment; every other value, including an empty one, shows
        // installments.
        if (bean.getPt().equals("1")){
            payTypeView.setText("付款方式：全款");
        }else {
            payTypeView.setText("付款方式：分期付");
        }
    }
}
