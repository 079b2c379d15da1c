package com.teldalia.kt.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ViewUtils {

    /** Opens the dialer with number filled in. */
    public static void call(Activity activity, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
