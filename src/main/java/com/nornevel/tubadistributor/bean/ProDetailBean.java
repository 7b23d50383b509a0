package com.nornevel.tubadistributor.bean;

import java.util.List;

/**
 * Api/Agent/proDetail: one product as the dealer sells it.
 */
public class ProDetailBean {

    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String productname;
        private String webprice;
        private String originprice;
        private String marketprice;
        private String company;
        private String pt;
        private String isgroup;
        private String grouptime;
        private String uri;
        private List<String> anglepic;
        private String video;
        private List<String> paytype;
        private String sellcount;
        private List<String> paramtag;
        private List<String> featuretag;
        private String broker;
        private String brokermoney;
        private String freight;
        private String rebate;
        private String rebatemoney;
        private String agentbroker;

        public String getId() {
            return id;
        }

        public String getProductname() {
            return productname;
        }

        public String getWebprice() {
            return webprice;
        }

        public String getOriginprice() {
            return originprice;
        }

        public String getMarketprice() {
            return marketprice;
        }

        public String getCompany() {
            return company;
        }

        public String getPt() {
            return pt;
        }

        public String getIsgroup() {
            return isgroup;
        }

        public String getGrouptime() {
            return grouptime;
        }

        public String getUri() {
            return uri;
        }

        public List<String> getAnglepic() {
            return anglepic;
        }

        public String getVideo() {
            return video;
        }

        public List<String> getPaytype() {
            return paytype;
        }

        public String getSellcount() {
            return sellcount;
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

        public String getBrokermoney() {
            return brokermoney;
        }

        public String getFreight() {
            return freight;
        }

        public String getRebate() {
            return rebate;
        }

        public String getRebatemoney() {
            return rebatemoney;
        }

        public String getAgentbroker() {
            return agentbroker;
        }
    }
}
