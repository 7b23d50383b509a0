/*
 * Hashes text with MD5 over its UTF-8 bytes and writes the 16-byte digest as hex, two characters
 * per byte; null counts as empty text.
 */
package com.prinelio.base_code.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Passwords go to the back-end as their MD5 digest: 32 lower-case hex characters.
 */
public class EncryptUtil {

    public static String encrypt(String text) {
        if (text == null) {
            text = "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                // The high nibble comes first; & 0xf drops the sign extension, so byte -1 (0xff)
                // gives "ff".
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
