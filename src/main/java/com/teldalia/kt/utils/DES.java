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
     * operation "ENCODE" encrypts text, "DECODE" decrypts Base64 text. A cipher failure is thrown
     * as an Error, which callers catch to fall back to another form.
     */
    public String crypt(String text, String operation, String key) {
        try {
            byte[] k = new byte[24];
            byte[] kb = key.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(kb, 0, k, 0, Math.min(kb.length, k.length));
            Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            boolean encode = "ENCODE".equals(operation);
            c.init(encode ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
            if (encode) {
                return android.util.Base64.encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)), android.util.Base64.NO_WRAP);
            }
            return new String(c.doFinal(android.util.Base64.decode(text, android.util.Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new Error("DES " + operation + " failed", e);
        }
    }
}
