package com.nornevel.tubadistributor.bean;

import java.util.List;

/**
 * Api/Agent/mainPushList: the featured slots that hold a product (ord "1".."6").
 */
public class MainPushBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String ord;
        private String pic;

        public String getOrd() {
            return ord;
        }

        public String getPic() {
            return pic;
        }
    }
}
