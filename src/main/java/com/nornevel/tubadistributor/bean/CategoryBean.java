/*
 * A flat list of id and topic pairs under data, with getters only; data stays null, not empty,
 * when it is never filled.
 */
package com.nornevel.tubadistributor.bean;

import java.util.List;

/**
 * Api/Product/getCategory: the machinery categories offered as a filter.
 */
public class CategoryBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String topic;

        public String getId() {
            return id;
        }

        public String getTopic() {
            return topic;
        }
    }
}
