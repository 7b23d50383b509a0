package com.nornevel.tubadistributor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of Agent/OrderView: one order with its product and states (StateOrderActivity). The data
 * is handed on to RefundActivity as a Serializable extra.
 */
public class OrderViewBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String goods_name;
        private String webprice;
        private String marketprice;
        private String company;
        private String paytype;
        private String firstprice;
        private String lastprice;
        private String payamount;
        private String sellcount;
        private List<String> anglepic;
        private List<String> paramtag;
        private List<String> featuretag;
        private String broker;
        private String rebate;
        private String pay_state;
        private String order_state;
        private String cs_statue;
        private String th_status;
        private String isend;
        private String pic;
        private String delivery_time;
        private String goods_count;
        private String state;

        public String getGoods_name() {
            return goods_name;
        }

        public String getWebprice() {
            return webprice;
        }

        public String getMarketprice() {
            return marketprice;
        }

        public String getCompany() {
            return company;
        }

        public String getPaytype() {
            return paytype;
        }

        public String getFirstprice() {
            return firstprice;
        }

        public String getLastprice() {
            return lastprice;
        }

        public String getPayamount() {
            return payamount;
        }

        public String getSellcount() {
            return sellcount;
        }

        public List<String> getAnglepic() {
            return anglepic;
        }

        public List<String> getParamtag() {
            return paramtag;
        }

        public List<String> getFeaturetag() {
            return featuretag;
        }

        public String getBroker() {
            return broker;
        }

        public String getRebate() {
            return rebate;
        }

        public String getPay_state() {
            return pay_state;
        }

        public String getOrder_state() {
            return order_state;
        }

        public String getCs_statue() {
            return cs_statue;
        }

        public String getTh_status() {
            return th_status;
        }

        public String getIsend() {
            return isend;
        }

        public String getPic() {
            return pic;
        }

        public String getDelivery_time() {
            return delivery_time;
        }

        public String getGoods_count() {
            return goods_count;
        }

        public String getState() {
            return state;
        }
    }
}
