/*
 * Binds a list of AMap PoiItem search results to an adapter view, one row layout per item, showing
 * a title, a subtitle and a check mark on the selected row. The child views of each inflated row
 * are cached in a holder stored as the row's tag, so a recycled row skips the lookups. The list
 * starts empty; setPoiItems replaces it and setSelectedPosition moves the check mark. Neither
 * setter calls notifyDataSetChanged, so the caller has to do that for the rows to redraw.
 */
package com.nornevel.tubadistributor.ui.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.nornevel.tubadistributor.R;

import java.util.ArrayList;
import java.util.List;

public class PoiResultAdapter extends BaseAdapter {

    private Context context;
    private List<PoiItem> poiItems;
    /**
     * Starts at 0, so the first row shows the check until a position is set; no range check is
     * made, and a position past the end marks no row.
     */
    private int selectedPosition = 0;

    public PoiResultAdapter(Context context) {
        this.context = context;
        poiItems = new ArrayList<>();
    }

    public void setPoiItems(List<PoiItem> poiItems) {
        // Keeps the caller's list object itself, so later changes to that list show up here on the
        // next redraw.
        this.poiItems = poiItems;
    }

    /**
     * 设置选择位置
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * 获取选择位置
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return poiItems.size();
    }

    @Override
    public Object getItem(int position) {
        return poiItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultViewHolder holder;

        // A null convertView means there is no row to recycle: inflate one and attach its holder.
        // Otherwise the tag set here is read back.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.view_holder_result, parent, false);
            holder = new ResultViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ResultViewHolder) convertView.getTag();
        }

        holder.bind(position);

        return convertView;
    }

    class ResultViewHolder {

        TextView titleView;
        TextView subTitleView;
        ImageView checkView;

        public ResultViewHolder(View view) {
            titleView = view.findViewById(R.id.text_title);
            subTitleView = view.findViewById(R.id.text_title_sub);
            checkView = view.findViewById(R.id.image_check);
        }

        public void bind(int position) {
            // Skips binding when the list has become shorter than the position being drawn, for
            // example after setPoiItems gave a smaller list and no redraw followed.
            if (position >= poiItems.size()) {
                return;
            }

            PoiItem poi = poiItems.get(position);
            titleView.setText(poi.getTitle());
            // The three parts are joined with no separator between them.
            subTitleView.setText(poi.getCityName() + poi.getAdName() + poi.getSnippet());

            checkView.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);

            // Only the first row hides its subtitle, and only when its POI id is "regeo"; every
            // other row shows it.
            subTitleView.setVisibility((position == 0 && poi.getPoiId().equals("regeo")) ? View.GONE : View.VISIBLE);
        }
    }
}
