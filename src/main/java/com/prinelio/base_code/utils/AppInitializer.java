package com.prinelio.base_code.utils;

import android.app.Activity;
import android.app.Application;

/**
 * Work done once for the whole app when its first screen is made (each screen calls init).
 */
public class AppInitializer {

    private static boolean initialized;

    public static synchronized void init(Activity activity, Application application) {
        if (initialized || application == null) {
            return;
        }
        initialized = true;
        GlideImageLoader.init(application);
    }
}
