package com.teldalia.kt.utils;

public class StringsUtils {

    /** A mobile number, as RegExp.MobileNoRegExpEx takes it (e.g. 13912345678). */
    public static boolean isMobileNO(String s) {
        return RegExp.MobileNoRegExpEx(s);
    }
}
