package com.teldalia.kt.utils;

/**
 * Input checks. Names may not hold the protocol's separators ('&', '*', '|', ...) or emoji.
 */
public class RegExp {

    private static boolean matches(String s, String regex) {
        return s != null && s.matches(regex);
    }

    /** Free text such as a relation or contact name: CJK, letters, digits, space, '_', '-', '.'. */
    public static boolean StringEditRegExp(String s) {
        return matches(s, "[\\u4e00-\\u9fa5A-Za-z0-9 _.\\-]+");
    }

    /** A person's name: CJK, letters, digits and spaces, at most 20 characters. */
    public static boolean PersonNameRegExp(String s) {
        return matches(s, "[\\u4e00-\\u9fa5A-Za-z0-9 ]{1,20}");
    }

    public static boolean IMEIRegExp(String s) {
        return matches(s, "\\d{15}");
    }

    /** 6 to 20 letters, digits or '_'. */
    public static boolean PassWordRegExp(String s) {
        return matches(s, "[A-Za-z0-9_]{6,20}");
    }

    /** A phone number for the watch: digits, optionally with a leading '+', 2 to 20 long. */
    public static boolean MobileNoRegExp(String s) {
        return matches(s, "\\+?\\d{2,20}");
    }

    /** A mainland mobile number, optionally with "+86"/"86". */
    public static boolean MobileNoRegExpEx(String s) {
        return matches(s, "(\\+?86)?1[3-9]\\d{9}");
    }
}
