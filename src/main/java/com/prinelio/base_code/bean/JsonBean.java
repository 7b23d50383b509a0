/*
 * Read-only model: fields are filled from parsed JSON and only getters exist, so any list missing
 * from the input stays null.
 */
package com.prinelio.base_code.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One province of assets/province.json with its cities, each with its areas.
 */
public class JsonBean {

    private String name;
    /**
     * Gson reads this list from either the "cityList" key or the "city" key.
     */
    @SerializedName(value = "cityList", alternate = {"city"})
    private List<CityBean> cityList;

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    public static class CityBean {

        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
