package com.prinelio.base_code.utils;

import android.util.Base64;

/**
 * Base64 on one line (standard alphabet, with padding), e.g. the user id put into a share link.
 */
public class EncodeUtil {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
