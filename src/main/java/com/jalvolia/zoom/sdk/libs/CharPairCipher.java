/*
 * Static holder with a private constructor; decode never changes the pair and always throws
 * UnsupportedOperationException, whatever pair and key chars it is given, so callers get that
 * exception instead.
 */
package com.jalvolia.zoom.sdk.libs;

/**
 * Helper of the SDK's hidden-string decoders (EncryptedPayload and AesCipher): it would transform
 * a char pair in place with four key chars. Its algorithm is not in this tree and no decoder is
 * written: it decodes nothing and throws, as the empty key tables of the other decoders do.
 */
public final class CharPairCipher {
    private CharPairCipher() {}

    public static void decode(char[] pair, char keyA, char keyB, char keyC, char keyD) {
        throw new UnsupportedOperationException("hidden string: no decoder");
    }
}
