package com.nornevel.tubadistributor.ui.map;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.nornevel.tubadistributor.R;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址: searches places by keyword and hands the chosen one back to CertificationActivity,
 * which starts it for result (request 1) and reads result code 2 with the String extras address,
 * latitude, longitude, province, city and district.
 */
public class MapSelectAct extends BaseActivity implements PoiSearch.OnPoiSearchListener {
    private EditText searchInput;
    private ListView resultList;
    private Button sureButton;
    private PoiResultAdapter adapter;
    private List<PoiItem> poiItems = new ArrayList<>();

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_mapselect;
    }

    @Override
    protected String getTitleText() {
        return "选择地址";
    }

    @Override
    protected void initView() {
        searchInput = findViewById(R.id.ed_search);
        resultList = findViewById(R.id.lv_result);
        sureButton = findViewById(R.id.bt_sure);
        adapter = new PoiResultAdapter(this);
        resultList.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelected();
            }
        });
    }

    @Override
    protected void initData() {
        search(searchInput.getText().toString());
    }

    private void search(String keyWord) {
        PoiSearch.Query query = new PoiSearch.Query(keyWord, "", "");
        query.setPageSize(20);
        query.setPageNum(1);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null) {
            poiItems = result.getPois();
        } else {
            poiItems = new ArrayList<>();
        }
        adapter.setPoiItems(poiItems);
        adapter.setSelectedPosition(0);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {
    }

    private void returnSelected() {
        if (poiItems.isEmpty()) {
            CommonUtil.showToast("请选择地址");
            return;
        }
        PoiItem poi = poiItems.get(adapter.getSelectedPosition());
        Intent data = new Intent();
        data.putExtra("address", poi.getSnippet());
        data.putExtra("latitude", String.valueOf(poi.getLatLonPoint().getLatitude()));
        data.putExtra("longitude", String.valueOf(poi.getLatLonPoint().getLongitude()));
        data.putExtra("province", poi.getProvinceName());
        data.putExtra("city", poi.getCityName());
        data.putExtra("district", poi.getAdName());
        setResult(2, data);
        finish();
    }
}
