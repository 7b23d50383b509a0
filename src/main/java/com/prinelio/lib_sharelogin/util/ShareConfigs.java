package com.prinelio.lib_sharelogin.util;

import com.prinelio.lib_sharelogin.shareui.SharePlatform;

/**
 * The share targets by JShare platform name.
 */
public class ShareConfigs {

    public static SharePlatform getSharePlatform(String name) {
        return new SharePlatform(name);
    }
}
