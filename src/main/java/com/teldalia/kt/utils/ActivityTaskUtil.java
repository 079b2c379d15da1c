package com.teldalia.kt.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class ActivityTaskUtil {

    /** True when the top activity of the app's current task has the full class name className. */
    public static boolean isTopActivity(Context ctx, String className) {
        try {
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks == null || tasks.isEmpty()) return false;
            ComponentName top = tasks.get(0).topActivity;
            return top != null && top.getClassName().equals(className);
        } catch (Exception e) {
            return false;
        }
    }
}
