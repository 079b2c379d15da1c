package com.teldalia.kt.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES (DESede/ECB/PKCS5Padding) of text, written as Base64. The key is the app's
 * triple-DES code (Utils.get3DesCode), which the JSON login hands to the server.
 */
public class DES {

    public static String getCodeKey() {
        return Utils.get3DesCode();
    }

    /**
     * Encrypts text (the callers pass operation "ENCODE"). A cipher failure is thrown as an Error,
     * which callers catch to fall back to another form.
     */
    public String crypt(String text, String operation, String key) {
        try {
            byte[] k = new byte[24];
            byte[] kb = key.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(kb, 0, k, 0, Math.min(kb.length, k.length));
            Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
            return android.util.Base64.encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)), android.util.Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new Error("DES " + operation + " failed", e);
        }
    }
}
