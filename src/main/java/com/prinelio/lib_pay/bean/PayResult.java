package com.prinelio.lib_pay.bean;

/**
 * The Alipay SDK's answer string, e.g. "resultStatus={9000};result={...};memo={...}": each part is
 * key={value}, parts are joined by ';'. 9000 means paid, 8000 still being confirmed, anything else
 * unpaid.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = valueOf(rawResult, "resultStatus");
        result = valueOf(rawResult, "result");
    }

    /**
     * The text between "key={" and the '}' that ends the part (the one followed by ';' or the end),
     * so a value may itself hold braces or ';'. Null when the key is absent.
     */
    private static String valueOf(String raw, String key) {
        String prefix = key + "={";
        int start = -1;
        for (int i = raw.indexOf(prefix); i >= 0; i = raw.indexOf(prefix, i + 1)) {
            if (i == 0 || raw.charAt(i - 1) == ';') {
                start = i + prefix.length();
                break;
            }
        }
        if (start < 0) {
            return null;
        }
        int end = raw.indexOf("};", start);
        while (end >= 0 && !startsPart(raw, end + 2)) {
            end = raw.indexOf("};", end + 1);
        }
        if (end < 0) {
            end = raw.lastIndexOf('}');
        }
        return end >= start ? raw.substring(start, end) : null;
    }

    /** True when a "name={" part begins at index i. */
    private static boolean startsPart(String raw, int i) {
        int eq = raw.indexOf("={", i);
        if (eq <= i) {
            return false;
        }
        for (int k = i; k < eq; k++) {
            if (!Character.isLetterOrDigit(raw.charAt(k)) && raw.charAt(k) != '_') {
                return false;
            }
        }
        return true;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
