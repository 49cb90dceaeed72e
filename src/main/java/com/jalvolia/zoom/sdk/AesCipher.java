/*
 * Encrypts and decrypts byte arrays with a symmetric key through javax.crypto, writing a fresh IV
 * in front of each ciphertext so that decrypt can read it back from the input. Class loading sets
 * the four char keys and then uses them to decode the shared transformation name. getKeyBytes
 * draws new key bytes from the parent class, the constructor wraps the given key bytes in a
 * SecretKeySpec, and each cipher run goes through the parent's runCipher or runCipherChecked.
 */
package com.jalvolia.zoom.sdk;

import com.jalvolia.zoom.sdk.libs.CharPairCipher;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class AesCipher extends AbstractCipherUtil {
    private static int counter = 0;
    private SecretKeySpec key;
    private static int index;
    private static char keyA;
    private static char keyB;
    private static char keyD;
    private static char keyC;
    /**
     * generateSecretKey gets keyLength in getKeyBytes and ivSourceLength for each IV, while
     * decrypt strips ivLength bytes as the IV, so the IV from encrypt must be that long for a
     * round trip to work.
     */
    private static int keyLength = 256;
    private static int ivSourceLength = 128;
    private static int ivLength = 16;
    private static String transformation;
    static {
        index = 1;
        // This must come before decodeString, which reads keyA to keyD.
        initConstants();
        transformation = decodeString("").intern();
        final int next = counter + 75;
        index = next % 128;
        if (next % 2 == 0) {
            final Object o = null;
            o.hashCode();
        }
    }

    public AesCipher(final byte[] key) throws Exception {
        this.key = new SecretKeySpec(key, decodeString("").intern());
    }

    static byte[] getKeyBytes() throws Exception {
        final int next = index + 105;
        AesCipher.counter = next % 128;
        final byte[] secretKey = generateSecretKey(keyLength);
        final int step = counter + 123;
        AesCipher.index = step % 128;
        return secretKey;
    }

    // The result is the random IV followed by the ciphertext.
    public final byte[] encrypt(final byte[] array) {
        final byte[] array2;
        try {
            final byte[] secretKey = generateSecretKey(ivSourceLength);
            final IvParameterSpec algorithmParameterSpec = new IvParameterSpec(secretKey);
            final Cipher instance = Cipher.getInstance(AesCipher.transformation);
            // Mode 1 is Cipher.ENCRYPT_MODE.
            instance.init(1, this.key, algorithmParameterSpec);
            final byte[] cipher = super.runCipher(instance, array);
            // Example: a 16-byte IV and 32 ciphertext bytes give a 48-byte result, with the IV
            // first.
            array2 = new byte[cipher.length + secretKey.length];
            System.arraycopy(secretKey, 0, array2, 0, secretKey.length);
            System.arraycopy(cipher, 0, array2, secretKey.length, cipher.length);
        }
        catch (Exception ex) {
            return null;
        }
        final int next = counter + 43;
        index = next % 128;
        return array2;
    }

    // Expects the IV as a prefix of the input.
    public final byte[] decrypt(final byte[] copy) throws Exception {
        final byte[] result;
        try {
            // Input shorter than ivLength throws ArrayIndexOutOfBoundsException on the next line,
            // because that copy starts past the end of the array.
            final byte[] copyOfRange = Arrays.copyOfRange(copy, 0, AesCipher.ivLength);
            final byte[] copyOfRange2 = Arrays.copyOfRange(copy, AesCipher.ivLength, copy.length);
            final IvParameterSpec algorithmParameterSpec = new IvParameterSpec(copyOfRange);
            final Cipher instance = Cipher.getInstance(AesCipher.transformation);
            instance.init(2, this.key, algorithmParameterSpec);
            result = super.runCipherChecked(instance, copyOfRange2);
        }
        catch (Exception ex) {
            throw ex;
        }
        final int next = index + 59;
        counter = next % 128;
        return result;
    }

    private static String decodeString(String text) {
        Object o = text;
        final int next = index + 63;
        counter = next % 128;
        if (text != null) {
            o = text.toCharArray();
            final int step = index + 43;
            AesCipher.counter = step % 128;
        }
        final char[] array = (char[])o;
        // Example: decoded chars 3, a, b, c give the string abc.
        final char[] decoded = new char[array.length];
        final char[] pair = new char[2];
        int position = 0;
        // Pairs of chars go through CharPairCipher.decode with the keys in the order B, C, D, A,
        // so the input length must be even.
        while (position < array.length) {
            pair[0] = array[position];
            pair[1] = array[position + 1];
            CharPairCipher.decode(pair, AesCipher.keyB, AesCipher.keyC, AesCipher.keyD, AesCipher.keyA);
            decoded[position] = pair[0];
            decoded[position + 1] = pair[1];
            position += 2;
            final int step = index + 121;
            counter = step % 128;
        }
        // The first decoded char holds the length of the text.
        return new String(decoded, 1, decoded[0]);
    }

    static void initConstants() {
        AesCipher.keyA = '\ub1e1';
        AesCipher.keyB = '\u9b29';
        AesCipher.keyC = '\u318d';
        AesCipher.keyD = '\ud91b';
    }
}
