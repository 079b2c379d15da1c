package com.teldalia.kt.utils;

import android.icu.text.Transliterator;
import android.os.Build;

import java.util.Locale;

/**
 * Pinyin of contact names, for sorting the contact list by initial letter.
 */
public class ContactsUtil {

    private static ContactsUtil instance;
    private Transliterator toLatin;

    public static synchronized ContactsUtil getInstance() {
        if (instance == null) instance = new ContactsUtil();
        return instance;
    }

    private ContactsUtil() {
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            } catch (Exception e) {
                toLatin = null;
            }
        }
    }

    /** The name in lower-case pinyin without tones, e.g. "张三" gives "zhang san"; other text is kept. */
    public synchronized String toPinyin(String name) {
        if (name == null) return "";
        String s = toLatin == null ? name : toLatin.transliterate(name);
        return s.toLowerCase(Locale.ROOT);
    }

    public String getPinyin(String name) {
        return toPinyin(name);
    }
}
