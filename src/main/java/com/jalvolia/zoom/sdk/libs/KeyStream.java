/*
 * Static holder with a private constructor; step always throws UnsupportedOperationException
 * before touching state or counter, so neither array is ever modified.
 */
package com.jalvolia.zoom.sdk.libs;

/**
 * Helper of EventCache's hidden-string decoder: it would step the decoder's state. Its algorithm is
 * not in this tree and no decoder is written: it decodes nothing and throws, as the empty key
 * tables do.
 */
public final class KeyStream {
    private KeyStream() {}

    public static void step(char[] state, char[] counter, int index) {
        throw new UnsupportedOperationException("hidden string: no decoder");
    }
}
