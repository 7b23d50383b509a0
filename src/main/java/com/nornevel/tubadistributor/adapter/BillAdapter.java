/*
 * Binds each pay record from AmountBean to an item_bill row with name, date and amount. When the
 * record supplies a color string, the amount text is colored with it.
 */
package com.nornevel.tubadistributor.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.bean.AmountBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.utils.CommonUtil;

/**
 * <b>类名称：BillAdapter</b>
 **/

public class BillAdapter extends BaseQuickAdapter {

    private TextView nameView;
    private TextView timeView;
    private TextView moneyView;

    public BillAdapter(){
        super(R.layout.item_bill);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be PayRecordBean; any other type throws ClassCastException.
        bindRecord(helper, (AmountBean.DataBean.PayRecordBean) item);
    }

    protected void bindRecord(BaseViewHolder holder, AmountBean.DataBean.PayRecordBean record){
        nameView = holder.getView(R.id.tv_name);
        timeView = holder.getView(R.id.tv_time);
        moneyView = holder.getView(R.id.tv_money);
        nameView.setText(record.getName());
        timeView.setText(record.getDate());
        moneyView.setText(record.getPrice());
        // A color is applied only when the string is non-empty. Color.parseColor accepts values
        // such as "#FF0000" and throws IllegalArgumentException for strings it does not recognise.
        if (!CommonUtil.isEmpty(record.getColor())){
            moneyView.setTextColor(Color.parseColor(record.getColor()));
        }
    }
}
