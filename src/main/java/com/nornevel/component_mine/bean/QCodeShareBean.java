/*
 * Holds three strings, poster, qrcode and usernumber, read and written through plain accessors
 * with no validation, so any of them may be null.
 */
package com.nornevel.component_mine.bean;

public class QCodeShareBean {

    private String poster;
    private String qrcode;
    private String usernumber;

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getUsernumber() {
        return usernumber;
    }

    public void setUsernumber(String usernumber) {
        this.usernumber = usernumber;
    }
}
