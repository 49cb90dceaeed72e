/*
 * Holds one shared SecureRandom for byte generation, plus a lookup of the app's launcher label.
 */
package com.jalvolia.zoom.sdk;

import android.content.Context;

import java.security.SecureRandom;

/**
 * Random key material and padding; and the app's name.
 */
final class RandomBytes {
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomBytes() {}

    // The app's name, as its launcher shows it.
    static String get(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    // Random bytes, at least min and fewer than max of them.
    static byte[] generate(int min, int max) {
        // generate(16, 32) gives from 16 to 31 bytes; max must exceed min, or nextInt throws.
        byte[] bytes = new byte[min + RANDOM.nextInt(max - min)];
        RANDOM.nextBytes(bytes);
        return bytes;
    }
}
