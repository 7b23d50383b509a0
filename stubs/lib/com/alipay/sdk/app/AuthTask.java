// Stand-in for Alipay's AuthTask: not served for the support library here, and a sign-in service can't be had.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Always answers "user cancelled": {resultStatus=6001, memo=..., result=""}. An AuthResult reads
 * auth_code/result_code/user_id out of "result" (empty here). Only a test may change the next
 * answer, through setNextResult; the app never calls it.
 */
public class AuthTask {
    private static volatile Map<String, String> nextResult;

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = nextResult;
        nextResult = null;
        if (result != null) return new HashMap<>(result);
        Map<String, String> cancelled = new HashMap<>();
        cancelled.put("resultStatus", "6001");
        cancelled.put("memo", "用户中途取消");
        cancelled.put("result", "");
        return cancelled;
    }

    /** Test hook: the answer of the next authV2 call only (keys resultStatus, memo, result). */
    public static void setNextResult(Map<String, String> result) {
        nextResult = result;
    }
}
