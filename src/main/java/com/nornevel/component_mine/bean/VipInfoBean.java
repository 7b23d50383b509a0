package com.nornevel.component_mine.bean;

import java.util.List;

/**
 * VIP offer: its price options.
 */
public class VipInfoBean {

    private List<PriceArrBean> priceArr;

    public List<PriceArrBean> getPriceArr() {
        return priceArr;
    }

    /**
     * One price option: its id, name, price and original price.
     */
    public static class PriceArrBean {

        private String id;
        private String topic;
        private String price;
        private String originprice;

        public String getId() {
            return id;
        }

        public String getTopic() {
            return topic;
        }

        public String getPrice() {
            return price;
        }

        public String getOriginprice() {
            return originprice;
        }
    }
}
