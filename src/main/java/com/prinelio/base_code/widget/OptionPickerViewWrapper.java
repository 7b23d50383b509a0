/*
 * Loads a province, city and area hierarchy from a bundled JSON asset into three nested lists that
 * share their indices. The constructor posts message 1 to the handler, which starts one background
 * thread to parse the data. That thread posts 2 when it finishes, which sets dataLoaded; parseJson
 * posts 3 on failure, which shows an error. The lists are filled on the worker thread, so they are
 * complete only once dataLoaded is true.
 */
package com.prinelio.base_code.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.prinelio.base_code.bean.JsonBean;
import com.prinelio.base_code.utils.AssetReader;
import com.prinelio.base_code.utils.CommonUtil;

import java.util.ArrayList;

import org.json.JSONArray;

public class OptionPickerViewWrapper {
    private Context context;

    private int provinceIndex = 0;
    private int cityIndex = 0;
    private int areaIndex = 0;
    private ArrayList<JsonBean> provinces = new ArrayList<>();
    private ArrayList<ArrayList<String>> cities = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> areas = new ArrayList<>();


    private boolean dataLoaded = false;
    private Thread dataThread;
    /**
     * A Handler built without a Looper argument binds to the looper of the thread that constructs
     * the wrapper, so that thread must have one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Once a thread exists, message 1 is ignored, so calling loadData again never
                    // parses the data a second time.
                    if (dataThread == null) {//如果已创建就不再重新创建子线程了
                        dataThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                parseData();
                            }
                        });
                        dataThread.start();
                    }
                    break;
                case 2:
                    dataLoaded = true;
                    break;
                case 3:
                    CommonUtil.showMessage("数据解析失败");
                    break;
                default:
                    break;
            }
        }
    };
    public OptionPickerViewWrapper(Context context){
        this.context=context;
        loadData();
    }
    public void loadData(){
        handler.sendEmptyMessage(1);
    }


    private void parseData() {
        ArrayList<JsonBean> province = parseJson(new AssetReader().readJson(context, "province.json"));
        provinces = province;
        // For province i, cities.get(i) holds its city names and areas.get(i).get(j) holds the
        // areas of its city j.
        for (int i = 0; i < province.size(); i++) {
            ArrayList<String> cityList = new ArrayList<>();
            ArrayList<ArrayList<String>> areas_list = new ArrayList<>();
            for (int j = 0; j < province.get(i).getCityList().size(); j++) {
                cityList.add(province.get(i).getCityList().get(j).getName());
                ArrayList<String> city_AreaList = new ArrayList<>();
                // A city whose area list is null or empty gets a single empty string, so every
                // city has at least one area entry; for example, a city with no areas yields [""].
                if (province.get(i).getCityList().get(j).getArea() == null
                        || province.get(i).getCityList().get(j).getArea().size() == 0) {
                    city_AreaList.add("");
                } else {
                    for (int k = 0; k < province.get(i).getCityList().get(j).getArea().size(); k++) {
                        city_AreaList.add(province.get(i).getCityList().get(j).getArea().get(k));
                    }
                }
                areas_list.add(city_AreaList);
            }
            cities.add(cityList);
            areas.add(areas_list);
        }
        // Message 2 is posted even when parsing failed. In that case the lists stay empty, but
        // dataLoaded still becomes true.
        handler.sendEmptyMessage(2);
    }
    //    获取JSONArray数据
    public ArrayList<JsonBean> parseJson(String result) {
        ArrayList<JsonBean> province = new ArrayList<>();
        try {
            // Each array element is turned back into a string and mapped to JsonBean by Gson. Any
            // exception, including one from malformed input, posts message 3 and returns only the
            // elements parsed before the error.
            JSONArray json = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < json.length(); i++) {
                JsonBean jsonBean = gson.fromJson(json.optJSONObject(i).toString(), JsonBean.class);
                province.add(jsonBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(3);
        }
        return province;
    }
    private OnCheckListener onCheckListener;
    public void setOnCheckListener(OnCheckListener listener){
        this.onCheckListener=listener;
    }
    public interface OnCheckListener {
        void onCheck(String address);
    }


}
