/*
 * Callback for finished data that pairs an action label with its payload.
 */
package com.nornevel.component_mine.ui.activity.update;

public interface OnfinishDataListener {
    public void OnFinishData(String action, Object data);
}
