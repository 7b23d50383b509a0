/*
 * Holds a response whose data field is a list of product records. The outer object carries isdot,
 * msg, retCode and success alongside that list, and each DataBean is a flat set of values with one
 * getter and one setter each. No method validates, converts or copies anything: each setter
 * assigns the reference it is given, and each getter returns it. Unset String fields read as null
 * and unset int fields read as 0.
 */
package com.nornevel.tubadistributor.bean;

import java.util.List;

public class SelectProductBean {

    private String isdot;
    private String msg;
    /**
     * retCode and success are ints, so an absent value reads as 0 rather than null and cannot be
     * told apart from an explicit 0.
     */
    private int retCode;
    private int success;
    /**
     * This is null until setData runs, so callers that iterate the list must handle that case.
     */
    private List<DataBean> data;

    public String getIsdot() {
        return isdot;
    }

    public void setIsdot(String isdot) {
        this.isdot = isdot;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getData.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an outer SelectProductBean instance. isnew is an
     * int and every other field is a String, including ones that hold numbers, so any arithmetic
     * on them needs a parse by the caller, which throws on null or non-numeric text.
     */
    public static class DataBean {

        /**
         * The only capitalized field; its accessors are still named getId and setId.
         */
        private String Id;
        private String productname;
        private String brandid;
        private String modelid;
        private String enabled;
        private String issale;
        private String pic;
        private String webprice;
        /**
         * date is kept as raw text, so its format is whatever the setter was given.
         */
        private String date;
        private String sellcount;
        private String paytype;
        private String firstpercent;
        private String lastpercent;
        private String agent;
        private String video;
        private String gid;
        /**
         * An absent isnew reads as 0, while String flags such as enabled or issale read as null.
         */
        private int isnew;
        private String pt;
        private String ord;
        private String broker;
        private String issole;
        private String grouptime;
        private String isgroup;
        /**
         * The outer class has its own isdot; the two are independent, and setting one never
         * changes the other.
         */
        private String isdot;
        private String phone;
        private String company;
        private String rebate;
        private String userface;

        public String getUserface() {
            return userface;
        }

        public void setUserface(String userface) {
            this.userface = userface;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getIsdot() {
            return isdot;
        }

        public void setIsdot(String isdot) {
            this.isdot = isdot;
        }

        public String getIsgroup() {
            return isgroup;
        }

        public void setIsgroup(String isgroup) {
            this.isgroup = isgroup;
        }

        public String getGrouptime() {
            return grouptime;
        }

        public void setGrouptime(String grouptime) {
            this.grouptime = grouptime;
        }

        public String getIssole() {
            return issole;
        }

        public void setIssole(String issole) {
            this.issole = issole;
        }

        public String getBroker() {
            return broker;
        }

        public void setBroker(String broker) {
            this.broker = broker;
        }

        public String getOrd() {
            return ord;
        }

        public void setOrd(String ord) {
            this.ord = ord;
        }

        public String getPt() {
            return pt;
        }

        public void setPt(String pt) {
            this.pt = pt;
        }

        public int getIsnew() {
            return isnew;
        }

        public void setIsnew(int isnew) {
            this.isnew = isnew;
        }

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getProductname() {
            return productname;
        }

        public void setProductname(String productname) {
            this.productname = productname;
        }

        public String getBrandid() {
            return brandid;
        }

        public void setBrandid(String brandid) {
            this.brandid = brandid;
        }

        public String getModelid() {
            return modelid;
        }

        public void setModelid(String modelid) {
            this.modelid = modelid;
        }

        public String getEnabled() {
            return enabled;
        }

        public void setEnabled(String enabled) {
            this.enabled = enabled;
        }

        public String getIssale() {
            return issale;
        }

        public void setIssale(String issale) {
            this.issale = issale;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        /**
         * Returned exactly as stored; no formatting or number handling happens here.
         */
        public String getWebprice() {
            return webprice;
        }

        public void setWebprice(String webprice) {
            this.webprice = webprice;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getSellcount() {
            return sellcount;
        }

        public void setSellcount(String sellcount) {
            this.sellcount = sellcount;
        }

        public String getPaytype() {
            return paytype;
        }

        public void setPaytype(String paytype) {
            this.paytype = paytype;
        }

        /**
         * firstpercent and lastpercent are separate Strings with no check that they relate to each
         * other or fall in any range.
         */
        public String getFirstpercent() {
            return firstpercent;
        }

        public void setFirstpercent(String firstpercent) {
            this.firstpercent = firstpercent;
        }

        public String getLastpercent() {
            return lastpercent;
        }

        public void setLastpercent(String lastpercent) {
            this.lastpercent = lastpercent;
        }

        public String getAgent() {
            return agent;
        }

        public void setAgent(String agent) {
            this.agent = agent;
        }

        public String getRebate() {
            return rebate;
        }

        public void setRebate(String rebate) {
            this.rebate = rebate;
        }
    }
}
