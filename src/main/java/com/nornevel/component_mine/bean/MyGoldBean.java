/*
 * Plain data holder for a points summary: a total, a flag, yesterday's and today's counts, and a
 * list of point records. The accessors read and write the fields directly with no checks, so the
 * list may be null and the setter keeps the caller's list object itself.
 */
package com.nornevel.component_mine.bean;

import java.util.List;

public class MyGoldBean {

    /**
     * The total is a String while the daily counts are ints, so callers must parse it before doing
     * arithmetic.
     */
    private String integral;
    private int isnew;
    private int yesterdayIntegral;
    private int todayIntegral;
    private List<IntegralListBean> integralList;

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public int getIsnew() {
        return isnew;
    }

    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }

    public int getYesterdayIntegral() {
        return yesterdayIntegral;
    }

    public void setYesterdayIntegral(int yesterdayIntegral) {
        this.yesterdayIntegral = yesterdayIntegral;
    }

    public int getTodayIntegral() {
        return todayIntegral;
    }

    public void setTodayIntegral(int todayIntegral) {
        this.todayIntegral = todayIntegral;
    }

    public List<IntegralListBean> getIntegralList() {
        return integralList;
    }

    public void setIntegralList(List<IntegralListBean> integralList) {
        this.integralList = integralList;
    }

    /**
     * One record in the list; every field is a String, including isnew, which is an int on the
     * outer class.
     */
    public static class IntegralListBean {

        /**
         * The field name starts with a capital letter; getId and setId are its accessors.
         */
        private String Id;
        private String price;
        private String integral;
        private String isnew;

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public String getIsnew() {
            return isnew;
        }

        public void setIsnew(String isnew) {
            this.isnew = isnew;
        }
    }
}
