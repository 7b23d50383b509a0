/*
 * Carries a single integer index, set through the constructor.
 */
package com.prinelio.base_code.bean;

public class IndexItemEvent {
    public int index;
    public IndexItemEvent(int i){
        index=i;
    }
}
