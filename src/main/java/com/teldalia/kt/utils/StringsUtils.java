package com.teldalia.kt.utils;

public class StringsUtils {

    /** A phone number: 5 to 20 digits, optionally with a leading '+'. */
    public static boolean isMobileNO(String s) {
        return s != null && s.matches("\\+?\\d{5,20}");
    }
}
