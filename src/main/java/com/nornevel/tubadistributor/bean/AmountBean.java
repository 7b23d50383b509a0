/*
 * Maps the bill-record answer in three levels: this wrapper, its data object and the payRecord
 * list, with field names matching the JSON keys. price and color are kept as text, so the sign and
 * the colour string reach the screen unchanged.
 */
package com.nornevel.tubadistributor.bean;

import java.util.List;

/**
 * Answer of User/Amount when asked for the bill records (BillActivity, BillAdapter):
 * {"data":{"payRecord":[{"name","date","price","color"}]}}.
 */
public class AmountBean {

    /**
     * Null until it is set, so a reader must check it before reaching payRecord.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * An absent list leaves this null rather than empty.
         */
        private List<PayRecordBean> payRecord;

        public List<PayRecordBean> getPayRecord() {
            return payRecord;
        }

        public void setPayRecord(List<PayRecordBean> payRecord) {
            this.payRecord = payRecord;
        }

        /** One bill row: what it was, when, the signed amount, and the amount's text colour ("#rrggbb"). */
        public static class PayRecordBean {
            private String name;
            private String date;
            private String price;
            private String color;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }
        }
    }
}
