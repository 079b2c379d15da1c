package com.teldalia.kt.res;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registries of live screens, so that they can be closed together: activityS holds the screens of a
 * flow (binding, settings, stories) and activityTops the top-level ones (the home screen).
 */
public class AppUtils {

    public static final List<Activity> activityS = new CopyOnWriteArrayList<Activity>();
    public static final List<Activity> activityTops = new CopyOnWriteArrayList<Activity>();

    /** Finishes every screen in activityS and empties the list. */
    public static void removeAllActivitys() {
        finishAll(activityS);
    }

    /** Finishes every screen in activityTops and empties the list. */
    public static void removeTopActivitys() {
        finishAll(activityTops);
    }

    private static void finishAll(List<Activity> list) {
        for (Activity activity : list) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        list.clear();
    }
}
