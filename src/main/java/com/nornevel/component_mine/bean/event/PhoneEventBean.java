package com.nornevel.component_mine.bean.event;

/**
 * Event carrying a phone value. getName and setName read and write that same phone field.
 */
public class PhoneEventBean {
    private String Phone;

    public PhoneEventBean(String phone) {
        Phone = phone;
    }

    public String getName() {
        return Phone;
    }

    public void setName(String name) {
        this.Phone = name;
    }
}
