package com.jalvolia.zoom.sdk;

import android.util.Base64;

import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class PinnedTrustManager implements ZoomEncryptStrings, X509TrustManager {

    private static int counter = 1;

    private static char[] charTable;

    private static int lastCounter;

    private static final String[] pinStrings;

    private final MessageDigest digest;

    private ArrayList<byte[]> pinnedKeys = new ArrayList<>();

    static {
        initCharTable();
        pinStrings = new String[]{decryptString(new int[]{}, null, true).intern(), decryptString(new int[]{}, "", true).intern()};
        int i = counter + 67;
        lastCounter = i % 128;
        if ((i % 2 != 0 ? '\u001e' : 'c') == 30) {
            throw null;
        }
    }

    private PinnedTrustManager() throws NoSuchAlgorithmException {
        for (String str : pinStrings) {
            this.pinnedKeys.add(Base64.decode(str, 0));
        }
        this.digest = MessageDigest.getInstance(decryptString(new int[]{}, "", true).intern());
    }

    static X509TrustManager create() throws NoSuchAlgorithmException {
        PinnedTrustManager pinnedTrustManager = new PinnedTrustManager();
        int i = lastCounter + 31;
        counter = i % 128;
        if (!(i % 2 == 0)) {
            return pinnedTrustManager;
        }
        throw null;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException(decryptString(new int[]{}, "", false).intern());
    }

    // The chain must pass the platform trust managers and the leaf key's digest must match a pinned value.
    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(decryptString(new int[]{}, "\u0001\u0001\u0001\u0001", true).intern());
            factory.init((KeyStore) null);
            for (final TrustManager trustManager : factory.getTrustManagers()) {
                ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
            }
        } catch (final Exception e) {
            throw new CertificateException(e.toString());
        }
        final byte[] hash = this.digest.digest(chain[0].getPublicKey().getEncoded());
        Iterator<byte[]> iterator = this.pinnedKeys.iterator();
        int i = lastCounter + 75;
        counter = i % 128;
        if (i % 2 == 0) {
        }
        while (iterator.hasNext()) {
            int i2 = counter + 101;
            lastCounter = i2 % 128;
            boolean matches = Arrays.equals(iterator.next(), hash);
            if ((i2 % 2 != 0 ? (char) 0 : (char) 1) == 0) {
                throw null;
            }
            if (matches) {
                int i3 = lastCounter + 43;
                counter = i3 % 128;
                if (!(i3 % 2 == 0)) {
                    return;
                }
                throw null;
            }
            int i4 = lastCounter + 41;
            counter = i4 % 128;
        }
        throw new CertificateException(decryptString(new int[]{}, "", true).intern());
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        int i = counter + 81;
        lastCounter = i % 128;
        X509Certificate[] issuers = new X509Certificate[0];
        int i3 = counter + 119;
        lastCounter = i3 % 128;
        if ((i3 % 2 != 0 ? '\r' : 3) == 13) {
            throw null;
        }
        return issuers;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Decodes a string stored as a slice of the character table.
    private static String decryptString(int[] params, String key, boolean reverse) {
        try {
            Object keyData = key;
            if ((key != null ? '\r' : '=') == '\r') {
                keyData = key.getBytes("");
                int i = counter + 17;
                lastCounter = i % 128;
                int i1 = i % 2;
            }
            byte[] keyBytes = (byte[]) keyData;
            int offset = params[0];
            int length = params[1];
            int mask = params[2];
            int rotation = params[3];
            char[] table = charTable;
            char[] chars = new char[length];
            System.arraycopy((Object) table, offset, (Object) chars, 0, length);
            char[] interpolated = interpString(chars, keyBytes, length);
            char[] rotateChars = rotateChars(interpolated, rotation, length);
            char[] reverseString = reverseString(rotateChars, reverse, length);
            return maskString(reverseString, params, mask, length);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static void initCharTable() {
        charTable = new char[]{};
    }

    private static char[] interpString(char[] source, byte[] keyBytes, int length) {
        char[] result;
        if (keyBytes != null) {
            result = new char[length];
            char c = 0;
            for (int i2 = 0; i2 < length; i2++) {
                int i3 = counter + 125;
                lastCounter = i3 % 128;
                int i4 = i3 % 2;
                if (keyBytes[i2] == 1) {
                    int i5 = counter + 87;
                    lastCounter = i5 % 128;
                    if ((i5 % 2 != 0 ? 'M' : '0') == 'M') {
                        result[i2] = (char) ((((source[i2] >>> 0) % 0) + c) - 0);
                    } else {
                        result[i2] = (char) ((((source[i2] << 1) + 1) - c) - 0);
                    }
                    int i6 = lastCounter + 33;
                    counter = i6 % 128;
                    int i7 = i6 % 2;
                } else {
                    result[i2] = (char) (((source[i2] << 1) - c) - 0);
                }
                c = result[i2];
            }
        } else {
            result = source;
        }
        return result;
    }

    private static char[] rotateChars(char[] chars, int rotation, int length) {
        char[] result = chars;
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy((Object) result, 0, (Object) copy, 0, length);
            System.arraycopy((Object) copy, 0, (Object) result, length - rotation, rotation);
            System.arraycopy((Object) copy, rotation, (Object) result, 0, length - rotation);
            int i3 = counter + 123;
            lastCounter = i3 % 128;
            int i4 = i3 % 2;
        }
        return result;
    }

    private static char[] reverseString(char[] chars, boolean reverse, int length) {
        char[] result = chars;
        if (reverse) {
            result = new char[length];
            for (int i2 = 0; i2 < length; i2++) {
                int i3 = counter + 121;
                lastCounter = i3 % 128;
                int i4 = i3 % 2;
                result[i2] = chars[(length - i2) - 1];
            }
        }
        return result;
    }

    private static String maskString(char[] chars, int[] params, int mask, int length) {
        char[] result = chars;
        if ((mask > 0 ? (char) 3 : 28) != 28) {
            int i3 = 0;
            while (i3 < length) {
                int i4 = lastCounter + 73;
                counter = i4 % 128;
                if (i4 % 2 != 0) {
                    result[i3] = (char) (chars[i3] - mask);
                    i3++;
                    continue;
                }
                result[i3] = (char) (chars[i3] + params[4]);
                i3 += 48;
            }
        }
        return new String(result);
    }
}
