// Stand-in for Bugly's entry class, which ships in the upgrade module, not in the served crashreport AAR: not served for the support library here.
package com.tencent.bugly;

import android.content.Context;

/** Reports nothing: the crash/upgrade service can't be had. */
public class Bugly {
    public static void init(Context context, String appId, boolean isDebug) {
    }
}
