/*
 * Generic response holder: code string, success flag, message and typed payload.
 */
package com.prinelio.base_code.bean;

public class HttpResult<T> {

    public String retCode;
    public int success;
    public String msg;
    public T data;
}
