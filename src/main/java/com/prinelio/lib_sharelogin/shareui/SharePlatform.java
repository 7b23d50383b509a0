package com.prinelio.lib_sharelogin.shareui;

/**
 * One share target, named as JShare names it ("QQ", "QZone", "Wechat", "WechatMoments", "SinaWeibo").
 */
public class SharePlatform {
    public String platformName;

    public SharePlatform(String platformName) {
        this.platformName = platformName;
    }
}
