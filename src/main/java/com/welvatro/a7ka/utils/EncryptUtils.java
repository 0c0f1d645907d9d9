/*
 * Hashes text with SHA-256 and returns the digest as lower-case hexadecimal, two characters for
 * each byte.
 */
package com.welvatro.a7ka.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

    /**
     * SHA-256 of the UTF-8 text, as lower-case hex.
     */
    public static String encryptSHA256ToString(String data) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // The %02x pattern pads each byte to two digits, so 0x0a gives "0a" and every
                // digest becomes 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide SHA-256, so this checked exception is only rethrown as
            // an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
