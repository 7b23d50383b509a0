package com.nornevel.tubadistributor.bean;

import java.util.List;

/**
 * User/isAuth answer as the certification screen reads it. isauth 1 = 已认证, 2 = 审核中, else not yet
 * certified; idcardpic[0] is the licence photo; pname, cname, rname, lat, lng the place as submitted.
 */
public class CertificationBean {

    private String realname;
    private String address;
    private String idcard;
    private String detail;
    private List<String> idcardpic;
    private int isauth;
    private String pname;
    private String cname;
    private String rname;
    private String lat;
    private String lng;

    public String getRealname() {
        return realname;
    }

    public String getAddress() {
        return address;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getDetail() {
        return detail;
    }

    public List<String> getIdcardpic() {
        return idcardpic;
    }

    public int getIsauth() {
        return isauth;
    }

    public String getPname() {
        return pname;
    }

    public String getCname() {
        return cname;
    }

    public String getRname() {
        return rname;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
