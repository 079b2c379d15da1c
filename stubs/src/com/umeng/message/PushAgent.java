package com.umeng.message;

import android.content.Context;

/** Stand-in for Umeng's PushAgent (written from the app's calls): there is no push service, so starting it does nothing. */
public class PushAgent {
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }
}
