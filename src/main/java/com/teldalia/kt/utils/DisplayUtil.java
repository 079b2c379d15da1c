package com.teldalia.kt.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Display helpers: a day as the server and the usage table (SQLite date()) write it.
 */
public class DisplayUtil {

    public static String formatString2(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
