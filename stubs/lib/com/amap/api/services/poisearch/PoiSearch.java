// Stand-in for Amap's PoiSearch: not served for the support library here, and a map search service can't be had.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/** Searches a small built-in list of places by keyword substring (title, address, province, city, district). */
public class PoiSearch {
    /** {title, address, province, city, district, lat, lng} */
    private static final String[][] PLACES = {
            {"寿光市", "圣城街道", "山东省", "潍坊市", "寿光市", "36.8555", "118.7910"},
            {"曲阜市", "鼓楼街道", "山东省", "济宁市", "曲阜市", "35.5810", "116.9866"},
            {"新郑市", "新华路街道", "河南省", "郑州市", "新郑市", "34.3956", "113.7406"},
            {"正定镇", "常山西路", "河北省", "石家庄市", "正定县", "38.1467", "114.5704"},
            {"五常市", "五常镇", "黑龙江省", "哈尔滨市", "五常市", "44.9320", "127.1676"},
            {"昆山市", "玉山镇", "江苏省", "苏州市", "昆山市", "31.3856", "120.9808"},
            {"郫都区", "郫筒街道", "四川省", "成都市", "郫都区", "30.7955", "103.9011"},
            {"阜宁县", "阜城街道", "江苏省", "盐城市", "阜宁县", "33.7597", "119.8025"},
    };

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Matches the trimmed keyword against only the eight built-in places, on the calling thread
     * and with no network, unlike Amap's service search; the query's category and city are
     * ignored.
     */
    public PoiResult searchPOI() throws AMapException {
        String key = query.keyWord == null ? "" : query.keyWord.trim();
        ArrayList<PoiItem> all = new ArrayList<>();
        for (String[] p : PLACES) {
            if (!(p[0] + p[1] + p[2] + p[3] + p[4]).contains(key)) continue;
            PoiItem item = new PoiItem("standin-" + all.size() + "-" + p[0],
                    new LatLonPoint(Double.parseDouble(p[5]), Double.parseDouble(p[6])), p[0], p[1]);
            item.setProvinceName(p[2]);
            item.setCityName(p[3]);
            item.setAdName(p[4]);
            all.add(item);
        }
        int size = Math.max(1, query.pageSize);
        int from = Math.max(0, query.pageNum - 1) * size;
        List<PoiItem> page = from < all.size() ? all.subList(from, Math.min(all.size(), from + size)) : new ArrayList<PoiItem>();
        return new PoiResult(query, new ArrayList<>(page), (all.size() + size - 1) / size);
    }

    /**
     * Searches on the calling thread and only posts the callback, unlike Amap's background search;
     * without a listener nothing runs, and rCode is always CODE_AMAP_SUCCESS.
     */
    public void searchPOIAsyn() {
        final OnPoiSearchListener l = listener;
        if (l == null) return;
        PoiResult result = null;
        try {
            result = searchPOI();
        } catch (AMapException ignored) {
        }
        final PoiResult r = result;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onPoiSearched(r, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public static class Query {
        final String keyWord, category, city;
        int pageSize = 20, pageNum = 1;

        public Query(String keyWord, String category, String city) {
            this.keyWord = keyWord;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() { return keyWord; }
        public String getCategory() { return category; }
        public String getCity() { return city; }
        public void setPageSize(int pageSize) { this.pageSize = pageSize; }
        /** Pages count from 1 (0 is taken as the first page too). */
        public void setPageNum(int pageNum) { this.pageNum = pageNum; }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
