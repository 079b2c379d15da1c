package com.teldalia.kt.utils;

import java.nio.charset.StandardCharsets;

public class Base64 {

    /** Base64 (standard alphabet, padded, one line) of the text's UTF-8 bytes. */
    public static String encodeString(String s) {
        return android.util.Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
    }
}
