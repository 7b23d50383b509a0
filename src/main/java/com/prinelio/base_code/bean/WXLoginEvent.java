/*
 * Holds one code string, readable directly or through getCode().
 */
package com.prinelio.base_code.bean;

public class WXLoginEvent {

    public String code;
    public WXLoginEvent(String code){
       this.code=code;
    }
    public String getCode(){
        return code;
    }
}
