package com.teldalia.kt.player;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the player, so playback does not keep an activity alive.
 */
public class AppCache {
    private static final AppCache INSTANCE = new AppCache();
    private Context context;

    public static AppCache get() {
        return INSTANCE;
    }

    public void init(Application application) {
        context = application.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
