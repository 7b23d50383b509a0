/*
 * Holds a code passed to the constructor; isSuccess starts false and no member of this class
 * changes it.
 */
package com.nornevel.component_mine.bean.event;

public class WxBindEvent {
    boolean isSuccess = false;
    String code;

    public WxBindEvent(String code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getCode() {
        return code;
    }
}
