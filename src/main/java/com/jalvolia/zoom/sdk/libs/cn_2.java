package com.jalvolia.zoom.sdk.libs;

/**
 * Table helpers of HybridEncryptor's pairwise hidden-string decoder (row, column, table index and
 * shift). Their algorithm is not in this tree and no decoder is written: they decode nothing and
 * throw, as the empty key tables do.
 */
public final class cn_2 {
    private cn_2() {}

    public static int ˊ(char c, char key) {
        throw new UnsupportedOperationException("hidden string: no decoder");
    }

    public static int ˏ(char c, char key) {
        throw new UnsupportedOperationException("hidden string: no decoder");
    }

    public static int ˊ(int row, int column, char key) {
        throw new UnsupportedOperationException("hidden string: no decoder");
    }

    public static int ˋ(int value, char key) {
        throw new UnsupportedOperationException("hidden string: no decoder");
    }
}
