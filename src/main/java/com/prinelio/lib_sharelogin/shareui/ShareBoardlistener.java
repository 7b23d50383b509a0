package com.prinelio.lib_sharelogin.shareui;

/**
 * Told which share button was tapped: the platform and its JShare name.
 */
public interface ShareBoardlistener {
    void onclick(SharePlatform snsPlatform, String platformName);
}
