// Stand-in for QMUI Android (support build), not served for the support library here.
// Named as the app calls it: com.qmuiteam.qmui.util.f.a(context), its status bar helper.
package com.qmuiteam.qmui.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

public class f {
    /** Switches an activity's status bar to dark icons (light mode); false for other contexts. */
    public static boolean a(Context context) {
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = ((Activity) context).getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }
}
