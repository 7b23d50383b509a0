package com.nornevel.tubadistributor.bean;

import java.util.List;

/**
 * Api/Agent/myApply: the dealer's agency applications (status 0 pending, 1 accepted, else refused).
 */
public class MyApplyBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String pic;
        private String productname;
        private String webprice;
        private String date;
        private String status;
        private String pt;

        public String getPic() {
            return pic;
        }

        public String getProductname() {
            return productname;
        }

        public String getWebprice() {
            return webprice;
        }

        public String getDate() {
            return date;
        }

        public String getStatus() {
            return status;
        }

        public String getPt() {
            return pt;
        }
    }
}
