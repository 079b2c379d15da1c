/*
 * Static checks that return true when Build.VERSION.SDK_INT is at least 23, 21 or 19.
 */
package com.teldalia.kt.utils;

import android.os.Build;

public class CheckVersion {
    //判断手机当前系统版本号大于等于23
    public static boolean isVersion23() {
        // Both branches assign the flag, so the result is simply SDK_INT >= 23. A device on API 22
        // returns false.
        boolean isVersion_23 = false;
        //6.0 API 23 Android 6.0 Marshmallow
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  //来判断应用程序当前的版本
            isVersion_23 = true;
        } else {
            isVersion_23 = false;
        }
        return isVersion_23;
    }

    //判断手机当前版本号大于等于21
    public static boolean isVersion21() {
        // Same pattern with threshold 21, so API 21 and above return true.
        boolean isVersion_21 = false;
        //5.0 API 21 Android 5.0 LOLLIPOP
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  //来判断应用程序当前的版本
            isVersion_21 = true;
        } else {
            isVersion_21 = false;
        }
        return isVersion_21;
    }

    //判断手机当前版本号大于等于19
    public static boolean isVersion19() {
        // Same pattern with threshold 19, so API 18 returns false.
        boolean isVersion_19 = false;
        //4.4 API 19 Android 4.4 KITKAT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  //来判断应用程序当前的版本
            isVersion_19 = true;
        } else {
            isVersion_19 = false;
        }
        return isVersion_19;
    }
}
