package com.nornevel.tubadistributor.bean;

import java.util.List;

/**
 * Answer of Agent/myOrder: one page of sales orders (MyOrderFragment, OrderAdapter).
 */
public class MyOrderBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String order_sn;
        private String userface;
        private String user;
        private String pic;
        private String goods_webprice;
        private String goods_count;
        private String stateText;
        private String paytype;
        private String order_time;
        private String goods_name;

        public String getOrder_sn() {
            return order_sn;
        }

        public String getUserface() {
            return userface;
        }

        public String getUser() {
            return user;
        }

        public String getPic() {
            return pic;
        }

        public String getGoods_webprice() {
            return goods_webprice;
        }

        public String getGoods_count() {
            return goods_count;
        }

        public String getStateText() {
            return stateText;
        }

        public String getPaytype() {
            return paytype;
        }

        public String getOrder_time() {
            return order_time;
        }

        public String getGoods_name() {
            return goods_name;
        }
    }
}
