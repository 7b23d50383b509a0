package com.prinelio.base_code.base.inter;

/**
 * Told when the user cancels a progress dialog, so the request behind it can be dropped.
 */
public interface ProgressCancelListener {

    void onCancelProgress();
}
