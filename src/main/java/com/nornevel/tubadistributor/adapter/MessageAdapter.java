/*
 * Binds MessageBean.DataBean.MsgBean items to item_message rows. It loads the picture and sets the
 * topic, message text and date. The date appears both in a round button and in a text view.
 */
package com.nornevel.tubadistributor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.bean.MessageBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.utils.GlideImageLoader;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * <b>类名称：MessageAdapter</b>
 **/

public class MessageAdapter extends BaseQuickAdapter {

    /**
     * These view fields are reassigned on every bind and refer to the last bound row.
     */
    private QMUIRoundButton timeButton;
    private ImageView picView;
    private TextView nameView;
    private TextView priceView;
    private TextView messageView;
    private TextView timeView;

    public MessageAdapter() {
        super(R.layout.item_message);

    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be MsgBean; any other type throws ClassCastException.
        bindMessage(helper, (MessageBean.DataBean.MsgBean) item);
    }

    protected void bindMessage(BaseViewHolder holder, MessageBean.DataBean.MsgBean bean) {
        timeButton = holder.getView(R.id.bt_time);
        picView = holder.getView(R.id.iv_pic);
        nameView = holder.getView(R.id.tv_name);
        priceView = holder.getView(R.id.tv_price);
        messageView = holder.getView(R.id.tv_fkfs);
        timeView = holder.getView(R.id.tv_time);

        // Glide loads the picture asynchronously into the row's image view.
        GlideImageLoader.load(bean.getPic(), picView);
        nameView.setText(bean.getTopic());
        messageView.setText(bean.getMsg());
        timeView.setText(bean.getDate());
        // The same date string is written to both the round button and the time text view.
        timeButton.setText(bean.getDate());

    }

}
