package com.nornevel.component_mine.bean;

/**
 * What is read off an ID card: its number and the holder's name.
 */
public class SFZBean {

    private String num;
    private String name;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
