/*
 * Plain mutable holder with no checks: each getter returns exactly what its setter stored, and a
 * field never set is null.
 */
package com.prinelio.base_code.bean;

/**
 * What the app shares: link, title (topic), description and logo url.
 */
public class ShareBean {

    private String url;
    private String topic;
    private String desc;
    private String logo;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
