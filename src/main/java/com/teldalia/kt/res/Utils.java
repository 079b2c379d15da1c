package com.teldalia.kt.res;

import android.content.Context;
import android.view.WindowManager;

/** Helpers of the res dialogs. */
public class Utils {

    /** Makes a dialog window factor (0..1] of the screen width wide. */
    public static void setParams(WindowManager.LayoutParams attrs, Context context, double factor) {
        attrs.width = (int) (context.getResources().getDisplayMetrics().widthPixels * factor);
    }
}
