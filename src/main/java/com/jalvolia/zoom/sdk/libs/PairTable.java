/*
 * Static holder with a private constructor whose four int helpers, row, column, index and shift,
 * each always throw UnsupportedOperationException whatever their arguments. No value ever comes
 * back from them, and a caller that feeds row and column into index stops at its first call.
 */
package com.jalvolia.zoom.sdk.libs;

/**
 * Table helpers of HybridEncryptor's pairwise hidden-string decoder (row, column, table index and
 * shift). Their algorithm is not in this tree and no decoder is written: they decode nothing and
 * throw, as the empty key tables do.
 */
public final class PairTable {
    private PairTable() {}

    public static int row(char c, char key) {
        throw new UnsupportedOperationException("hidden string: no decoder");
    }

    public static int column(char c, char key) {
        throw new UnsupportedOperationException("hidden string: no decoder");
    }

    public static int index(int row, int column, char key) {
        throw new UnsupportedOperationException("hidden string: no decoder");
    }

    public static int shift(int value, char key) {
        throw new UnsupportedOperationException("hidden string: no decoder");
    }
}
