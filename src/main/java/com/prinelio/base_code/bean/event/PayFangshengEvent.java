/*
 * Carries one integer type value given at construction.
 */
package com.prinelio.base_code.bean.event;

public class PayFangshengEvent {
    public int type;
    public PayFangshengEvent(int type){
        this.type=type;

    }
}
