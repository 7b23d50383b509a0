/*
 * A two-level list: each brand has an id, a topic and its models, and each model has its own id,
 * topic and bname; there are getters only, and any list stays null when never filled.
 */
package com.nornevel.tubadistributor.bean;

import java.util.List;

/**
 * Api/Product/getBrand: brands, each with its models.
 */
public class BrandBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String topic;
        private List<ModelBean> model;

        public String getId() {
            return id;
        }

        public String getTopic() {
            return topic;
        }

        public List<ModelBean> getModel() {
            return model;
        }

        /**
         * Linked to its brand only by sitting in that brand's model list; it carries no field for
         * the brand's id.
         */
        public static class ModelBean {

            private String id;
            private String bname;
            private String topic;

            public String getId() {
                return id;
            }

            public String getBname() {
                return bname;
            }

            public String getTopic() {
                return topic;
            }
        }
    }
}
