/*
 * Shows VIP price options as rows of name, current price and struck-through original price, with
 * at most one row checked at a time. convert fills each row's text through bindPrice.
 * onBindViewHolder then attaches the checkbox listener and restores the row's state from
 * checkedPositions. Checking a row keeps only that position in the map, reports the item's id to
 * the registered listener and calls notifyDataSetChanged, so every other row rebinds unchecked.
 * The binding flag is true only while onBindViewHolder sets the checkbox itself.
 */
package com.nornevel.component_mine.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.VipInfoBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

public class OpenVipAdapter extends BaseQuickAdapter<VipInfoBean.PriceArrBean, BaseViewHolder> {
    /**
     * Overwritten on each bind, so these four fields refer to the views of whichever row was bound
     * last.
     */
    private TextView priceView;
    private TextView oldPriceView;
    private TextView nameView;
    private CheckBox checkBox;
    private boolean binding;
    OnPriceCheckedListener changeListener;
    /**
     * 为了防止CheckBox的复用问题,记录CheckBox的选择状态
     */
    private Map<Integer, Boolean> checkedPositions = new HashMap<>();
    private int selectedPosition = -1;// 默认为-1  )
    public OpenVipAdapter() {
        super(R.layout.item_openvip);
    }

    @Override
    protected void convert(BaseViewHolder helper, VipInfoBean.PriceArrBean infoBean) {
        bindPrice(helper, infoBean);
    }


    /**
     * Fills one row's text; the checked listener reads the row's price id from the data by adapter
     * position.
     */
    protected void bindPrice(BaseViewHolder holder, VipInfoBean.PriceArrBean priceBean) {

        priceView = holder.getView(R.id.tv_price);
        oldPriceView = holder.getView(R.id.tv_old_price);
        nameView = holder.getView(R.id.tv_name);
        checkBox = holder.getView(R.id.ck_check);
        nameView.setText(priceBean.getTopic());
        priceView.setText("￥"+priceBean.getPrice());
        oldPriceView.setText("原价"+priceBean.getOriginprice()+"元");
        // setFlags replaces the paint's whole flag set, leaving only anti-aliasing and the
        // strike-through line.
        oldPriceView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);

    }

    public void setOnPriceCheckedListener(OnPriceCheckedListener listener) {
        changeListener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Fetched from the holder rather than from the fields, so the listener colours this row's
        // views and not those of the last-bound row.
        CheckBox select=holder.getView(R.id.ck_check);
        final TextView priceView = holder.getView(R.id.tv_price);
        final TextView oldPriceView = holder.getView(R.id.tv_old_price);
        final TextView nameView = holder.getView(R.id.tv_name);
        // Attached before setChecked below, so whenever that call changes the box's state this
        // listener runs and applies the orange or grey colours.
        select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    priceView.setTextColor(mContext.getResources().getColor(R.color.orange));
                    oldPriceView.setTextColor(mContext.getResources().getColor(R.color.orange));
                    nameView.setTextColor(mContext.getResources().getColor(R.color.orange));

                    // Clearing first keeps the map at one entry: checking row 2 after row 0 leaves
                    // only {2=true}.
                    checkedPositions.clear();
                    checkedPositions.put(position, true);
                    selectedPosition = position;
                    if(changeListener!=null){
                        changeListener.onPriceChecked(getItem(position).getId());
                    }
                } else {
                    priceView.setTextColor(Color.parseColor("#999999"));
                    oldPriceView.setTextColor(Color.parseColor("#999999"));
                    nameView.setTextColor(Color.parseColor("#999999"));
                    // The map holds at most this one entry, so removing it empties the map and
                    // resets selectedPosition to -1.
                    checkedPositions.remove(position);
                    if (checkedPositions.size() == 0) {
                        selectedPosition = -1;
                    }
                }
                // Skipped while binding, because notifyDataSetChanged from inside onBindViewHolder
                // would start another rebind of every row.
                if (!binding) {
                    notifyDataSetChanged();
                }


            }
        });

        binding = true;
        if (checkedPositions != null && checkedPositions.containsKey(position)) {
            select.setChecked(true);
        } else {
            select.setChecked(false);
        }
        binding = false;
    }

    public interface OnPriceCheckedListener{
        /**
         * 获取价格id
         */
        void onPriceChecked(String priceId);
    }
}
