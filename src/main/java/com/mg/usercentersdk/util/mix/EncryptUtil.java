/*
 * Hashes text as UTF-8 with MD5 and returns the 16-byte digest as Base64 without line breaks,
 * which is 24 characters. A missing MD5 provider becomes an IllegalStateException instead of a
 * checked exception.
 */
package com.mg.usercentersdk.util.mix;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {
    /* MD5后Base64 */
    public static String encodeMd5AndBase64(String text) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(md5, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
