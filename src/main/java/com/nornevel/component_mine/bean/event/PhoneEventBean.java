/*
 * The phone string is set by the constructor and can be replaced later through setPhone.
 */
package com.nornevel.component_mine.bean.event;

/**
 * Event carrying a phone value.
 */
public class PhoneEventBean {
    private String phone;

    public PhoneEventBean(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
