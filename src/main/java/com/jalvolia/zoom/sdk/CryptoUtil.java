/*
 * Wraps the platform's HMAC-SHA256 and SHA-256 in helpers that turn checked errors into
 * IllegalStateException, and adds hex, Base64 and byte-joining helpers. Each hash builds on derive
 * or toBytes and renders the 32 bytes as 64 lowercase hex characters.
 */
package com.jalvolia.zoom.sdk;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashing, key derivation and encoding for the SDK's stored files.
 */
final class CryptoUtil {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private CryptoUtil() {}

    // Hex HMAC-SHA256 of the text under the key.
    static String hash(byte[] key, String text) {
        return hex(derive(key, text));
    }

    // Hex SHA-256 of the text.
    static String hash(String text) {
        return hex(toBytes(text));
    }

    // A 256-bit key: HMAC-SHA256 of the label under the key material.
    static byte[] derive(byte[] key, String label) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(label.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            // A missing algorithm or a rejected key surfaces as an unchecked exception, so callers
            // have no checked error to handle.
            throw new IllegalStateException(e);
        }
    }

    // A 256-bit key: SHA-256 of the text.
    static byte[] toBytes(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] combine(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            // Parts are joined in argument order with no separators or lengths, so the boundaries
            // can't be recovered from the result.
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    static String encode(byte[] bytes) {
        // NO_WRAP keeps the output on one line with no line breaks.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static String hex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask after the shift drops the sign extension. Byte 0xAB is -85, -85 >> 4 is -6,
            // and -6 & 15 is 10, which gives 'a'; then 0xB gives 'b'.
            chars[2 * i] = HEX[(bytes[i] >> 4) & 15];
            chars[2 * i + 1] = HEX[bytes[i] & 15];
        }
        return new String(chars);
    }
}
