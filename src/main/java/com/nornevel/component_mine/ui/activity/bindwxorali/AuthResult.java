/*
 * Parses Alipay's auth answer map into its three status fields and splits the result query string
 * into auth code, result code and user id; any value that is missing stays null.
 */
package com.nornevel.component_mine.ui.activity.bindwxorali;

import java.util.Map;

/**
 * The Alipay AuthTask.authV2 answer: the map holds resultStatus, result and memo; result is a
 * query string such as {@code success="true"&auth_code="..."&result_code="200"&user_id="..."}.
 * With removeBrackets the quotes around each value are dropped.
 */
public class AuthResult {

    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;
    private String userId;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves every field null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (result == null) {
            return;
        }
        // Each &-separated pair is split at its first '=' only, so a value may itself contain '=';
        // pairs without '=' are skipped, and keys other than the three below are ignored.
        for (String part : result.split("&")) {
            int eq = part.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = part.substring(0, eq);
            String value = part.substring(eq + 1);
            // Example: auth_code="abc" gives eq 9, key auth_code and value "abc" with its quotes,
            // which are stripped to abc; the length check keeps a lone quote, which both starts
            // and ends with a quote, from reaching substring(1, 0).
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if (key.equals("auth_code")) {
                authCode = value;
            } else if (key.equals("result_code")) {
                resultCode = value;
            } else if (key.equals("user_id")) {
                userId = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getUserId() {
        return userId;
    }
}
