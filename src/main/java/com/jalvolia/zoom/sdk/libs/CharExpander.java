/*
 * Static holder with a private constructor; expand ignores its key and data and always throws
 * UnsupportedOperationException, so callers get that exception instead of a char array.
 */
package com.jalvolia.zoom.sdk.libs;

/**
 * Helper of the hidden-string decoders of AnalyticsLogger and HybridEncryptor: it would expand the
 * encoded chars with a key. Its algorithm is not in this tree and no decoder is written: it decodes
 * nothing and throws, as the empty key tables do.
 */
public final class CharExpander {
    private CharExpander() {}

    public static char[] expand(long key, char[] data) {
        throw new UnsupportedOperationException("hidden string: no decoder");
    }
}
