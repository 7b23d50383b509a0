package com.prinelio.base_code.manager;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open screens, so all of them can be closed at once (leaving the app).
 */
public class ActivityBinder {

    private static final ActivityBinder INSTANCE = new ActivityBinder();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityBinder getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** Same as addActivity. */
    public void bind(Activity activity) {
        addActivity(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every open screen. */
    public void finishAllActivities() {
        List<Activity> open;
        synchronized (this) {
            open = new ArrayList<>(activities);
            activities.clear();
        }
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Leaves the app: finishes every open screen. */
    public void exitApp(Context context) {
        finishAllActivities();
    }
}
