package com.nornevel.tubadistributor.util;

import com.prinelio.base_code.utils.CommonUtil;

/**
 * Input checks; isEmpty is CommonUtil.isEmpty.
 */
public class StringValidator {

    public static boolean isEmpty(String text) {
        return CommonUtil.isEmpty(text);
    }
}
