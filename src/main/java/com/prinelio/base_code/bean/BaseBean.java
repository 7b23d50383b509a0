package com.prinelio.base_code.bean;

/**
 * Plain answer of the back-end: success is 1 when the request was accepted, msg says why not.
 */
public class BaseBean {

    private int success;
    private String msg;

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
}
