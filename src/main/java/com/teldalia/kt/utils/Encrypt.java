package com.teldalia.kt.utils;

/**
 * Password forms. socket_pass is stored as the user typed it, so its readable form is the stored
 * value itself; a missing value reads as "".
 */
public class Encrypt {

    /** The readable password, sent in place of the DES form when DES is not available. */
    public static String decryptPwd(String pwd) {
        return pwd == null ? "" : pwd;
    }
}
