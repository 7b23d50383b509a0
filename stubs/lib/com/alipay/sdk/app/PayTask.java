// Stand-in for Alipay's PayTask: not served for the support library here, and a billing service can't be had.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Always answers unpaid: "resultStatus={6001};memo={用户中途取消};result={}" (user cancelled), the
 * raw string form a PayResult(String) splits on ';' and reads between the braces.
 * Only a test may change the next answer, through setNextResult; the app never calls it.
 */
public class PayTask {
    public static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";
    private static volatile String nextResult;

    public PayTask(Activity activity) {
    }

    /** Blocks like the real one (callers run it off the main thread); answers once per set result. */
    public String pay(String orderInfo, boolean showPayLoading) {
        String result = nextResult;
        nextResult = null;
        return result != null ? result : UNPAID;
    }

    /** Test hook: the raw answer of the next pay call only, e.g. "resultStatus={9000};memo={};result={...}". */
    public static void setNextResult(String rawResult) {
        nextResult = rawResult;
    }
}
