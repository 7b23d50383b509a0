// Stand-in for Bugly's upgrade module (Beta): not served for the support library here, and an upgrade service can't be had.
package com.tencent.bugly.beta;

/** There is never a newer version. */
public class Beta {
    public static void checkUpgrade(boolean isManual, boolean isSilence) {
    }
}
