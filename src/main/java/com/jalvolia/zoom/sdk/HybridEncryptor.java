package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.util.Base64;

import com.jalvolia.zoom.sdk.libs.CharExpander;
import com.jalvolia.zoom.sdk.libs.PairTable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class HybridEncryptor implements ZoomEncryptStrings {
    private static final int EC_SHARED_SECRET_SIZE = 32;

    private static RsaPublicKeyCipher rsaCipher = null;

    /**
     * Public key text that is built into the class and loaded at class initialization.
     */
    private static String embeddedPublicKey;

    /* Static Initializer */
    static {
        initSeed();
        embeddedPublicKey = decodeString("").intern();
        try {
            rsaCipher = new RsaPublicKeyCipher(embeddedPublicKey);
        } catch (Exception e) {
            rsaCipher = null;
        }
    }

    /**
     * Checks if the RSA cipher is ready for encryption.
     *
     * @return true if the cipher is loaded and ready, false otherwise.
     */
    static synchronized boolean isReady() {
        return rsaCipher != null;
    }

    /**
     * Loads the RSA public key from an asset file, unless a key is already loaded.
     *
     * @param context The application context.
     */
    static synchronized void loadKeyFromAssets(Context context) {
        if (rsaCipher != null) {
            return;
        }
        final InputStream publicKeyInputStream;
        try {
            publicKeyInputStream = context.getAssets().open(decodeString("").intern());
        } catch (IOException e) {
            return;
        }

        InputStreamReader publicKeyInputStreamReader = new InputStreamReader(publicKeyInputStream);
        try {
            int ch;
            StringBuilder keyBuilder = new StringBuilder();
            BufferedReader bufferedReader = new BufferedReader(publicKeyInputStreamReader);
            while ((ch = bufferedReader.read()) != -1) {
                keyBuilder.append((char)ch);
            }
            loadKey(keyBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (publicKeyInputStream != null) {
                try {
                    publicKeyInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                publicKeyInputStreamReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the RSA public key from the provided string after removing two marker strings
     * from it. On failure no key is loaded.
     *
     * @param publicKey The public key text.
     */
    static synchronized void loadKey(String publicKey) {
        publicKey = publicKey
                .replace(decodeString("").intern(), "")
                .replace(decodeString("").intern(), "");
        try {
            rsaCipher = new RsaPublicKeyCipher(publicKey);
        } catch (Exception e) {
            rsaCipher = null;
        }
    }

    /**
     * Encrypts the data using a hybrid encryption scheme.
     *
     * <p>The encryption process involves the following steps:
     *   <ol>
     *     <li>Get a key and encrypt the input data with it.</li>
     *     <li>Derive a second key.</li>
     *     <li>Encrypt the first key together with the first bytes of the encrypted data using
     *         the derived key, and then encrypt the result using RSA encryption with the
     *         loaded public key.</li>
     *     <li>Concatenate two header bytes, the RSA-encrypted block and the rest of the
     *         encrypted data to form the final output.</li>
     *   </ol>
     * </p>
     *
     * @param data The data to be encrypted.
     * @return The encrypted data as a byte array, or null if no key is loaded or an exception
     *         occurs.
     */
    static synchronized byte[] encrypt(byte[] data) {
        try {
            if (rsaCipher == null) {
                throw new ZoomException(decodeString("").intern());
            }
            final byte[] aesKey = AesCipher.getKeyBytes();
            final byte[] encryptedData = new PayloadCipher(aesKey).encrypt(data);
            // decoded, but the result is not used
            decodeString("").intern();
            final byte[] encryptedDataPrefix = decodeString("").intern().getBytes();
            final byte[] derivedKey = CryptoUtil.derive(encryptedDataPrefix, AppConfig.derivationSalt);
            final byte[] sharedSecret = Arrays.copyOfRange(encryptedData, 0, EC_SHARED_SECRET_SIZE);
            final byte[] ecKeyMetadata = concat(aesKey, sharedSecret);
            final byte[] encryptedECKeyMetadata = new AesCipher(derivedKey).encrypt(ecKeyMetadata);
            final byte[] fullEncryptedECKey = rsaCipher.encrypt(encryptedECKeyMetadata);
            return concat(new byte[]{4, 1}, fullEncryptedECKey, Arrays.copyOfRange(encryptedData, EC_SHARED_SECRET_SIZE, encryptedData.length));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return null;
    }

    /**
     * Concatenates multiple byte arrays into a single byte array.
     *
     * @param chunks The byte arrays to concatenate.
     * @return The concatenated byte array.
     */
    private static byte[] concat(final byte[]... chunks) {
        int totalLength = 0;
        for (final byte[] chunk : chunks) {
            totalLength += chunk.length;
        }
        final byte[] output = new byte[totalLength];
        int position = 0;
        for (final byte[] chunk : chunks) {
            System.arraycopy(chunk, 0, output, position, chunk.length);
            position += chunk.length;
        }
        return output;
    }

    private static String decodeString(String encoded) {
        char[] chars;
        chars = encoded != null ? encoded.toCharArray() : null;
        char[] decoded = CharExpander.expand(seed, chars);
        // the first four characters only serve as key material
        for (int index = 4; index < decoded.length; index += 1) {
            decoded[index] = ((char) (decoded[index] ^ decoded[index % 4] ^ (index - 4) * seed));
        }
        return new String(decoded, 4, decoded.length - 4);
    }

    private static long seed;

    /**
     * Initializes the seed value used by the string decoder. This should be called before
     * decoding begins.
     */
    static void initSeed() {
        seed = 5695043117086396797L;
    }

    /**
     * The RsaPublicKeyCipher class extends the AbstractCipherUtil to provide functionality for
     * encrypting data using an RSA public key.
     */
    final static class RsaPublicKeyCipher extends AbstractCipherUtil {
        private RSAPublicKey publicKey;

        /**
         * Parses a Base64-encoded X.509 public key.
         *
         * @param encodedKey Base64 text of the key
         * @throws Exception if anything goes wrong
         */
        RsaPublicKeyCipher(final String encodedKey) throws Exception {
            final byte[] decoded = Base64.decode(encodedKey, Base64.DEFAULT);
            publicKey =
                    (RSAPublicKey)
                            KeyFactory.getInstance(decodeString("", 3, (byte) 41).intern())
                                    .generatePublic(new X509EncodedKeySpec(decoded));
        }

        /**
         * Encrypts the specified plaintext data using the loaded RSA public key.
         *
         * @param plaintext The plaintext data to be encrypted.
         * @return The encrypted data, or null in case of an error.
         */
        public final byte[] encrypt(final byte[] plaintext) {
            try {
                final Cipher cipher = Cipher.getInstance(decodeString("", 37, (byte) 71).intern());
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                return runCipher(cipher, plaintext);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        /* Static Initializer */
        static {
            tableKey = '\u0005';
            charTable = "".toCharArray();
        }

        /**
         * Decodes characters pairwise: equal pairs are shifted by {@code offset}, other pairs
         * are looked up in {@link #charTable}.
         */
        private static String decodeString(String encoded, int length, byte offset) {
            final char[] source = encoded != null ? encoded.toCharArray() : null;
            final char[] table = charTable;
            final char key = tableKey;
            final char[] result = new char[length];
            if (length % 2 != 0) {
                length--;
                result[length] = (char)(source[length] - offset);
            }
            if (length > 1) {
                for (int index = 0; index < length; index += 2) {
                    final char first = source[index];
                    final char second = source[index + 1];
                    if (first == second) {
                        result[index] = (char)(first - offset);
                        result[index + 1] = (char)(second - offset);
                        continue;
                    }
                    final int firstRow = PairTable.row(first, key);
                    final int firstColumn = PairTable.column(first, key);
                    final int secondRow = PairTable.row(second, key);
                    final int secondColumn = PairTable.column(second, key);
                    if (firstColumn != secondColumn) {
                        if (firstRow != secondRow) {
                            final int firstIndex = PairTable.index(firstRow, secondColumn, key);
                            final int secondIndex = PairTable.index(secondRow, firstColumn, key);
                            result[index] = table[firstIndex];
                            result[index + 1] = table[secondIndex];
                            continue;
                        }
                        final int firstShifted = PairTable.shift(firstColumn, key);
                        final int secondShifted = PairTable.shift(secondColumn, key);
                        final int firstIndex = PairTable.index(firstRow, firstShifted, key);
                        final int secondIndex = PairTable.index(secondRow, secondShifted, key);
                        result[index] = table[firstIndex];
                        result[index + 1] = table[secondIndex];
                        continue;
                    }
                    final int firstShifted = PairTable.shift(firstRow, key);
                    final int secondShifted = PairTable.shift(secondRow, key);
                    final int firstIndex = PairTable.index(firstShifted, firstColumn, key);
                    final int secondIndex = PairTable.index(secondShifted, secondColumn, key);
                    result[index] = table[firstIndex];
                    result[index + 1] = table[secondIndex];
                }
            }
            return (new String(result));
        }

        /**
         * The lookup table used by the string decoder.
         */
        private static char[] charTable;

        /**
         * The key character passed to the table helpers of the string decoder.
         */
        private static char tableKey;
    }

    /**
     * Symmetric cipher for the payload. Its output is the IV followed by the ciphertext.
     */
    final static class PayloadCipher extends AbstractCipherUtil {

        /**
         * The secret key specification.
         */
        private SecretKeySpec aesKey;

        /**
         * The character table used for decoding strings.
         */
        private static char[] charTable;

        /**
         * The value mixed into every character by the string decoder.
         */
        private static long seedValue = 5162251922780489341L;

        /**
         * The constructor wraps the raw key bytes into a key specification.
         */
        PayloadCipher(final byte[] rawKey) {
            aesKey = new SecretKeySpec(rawKey, decodeString2(3, '\0', 0).intern());
        }

        /**
         * Encrypts the given data and prefixes the result with the IV.
         *
         * @param data The plaintext data to be encrypted.
         * @return The IV followed by the encrypted data.
         */
        public final byte[] encrypt(final byte[] data) throws Exception {
            final byte[] initialVector = generateSecretKey(128);
            final IvParameterSpec ivParameterSpec = new IvParameterSpec(initialVector);
            final Cipher cipher = Cipher.getInstance(decodeString2(17, '\0', 3).intern());
            cipher.init(Cipher.ENCRYPT_MODE, aesKey, ivParameterSpec);
            final byte[] result = runCipher(cipher, data);
            final byte[] rv = new byte[initialVector.length + result.length];
            System.arraycopy(initialVector, 0, rv, 0, initialVector.length);
            System.arraycopy(result, 0, rv, initialVector.length, result.length);
            return rv;
        }

        /**
         * Decodes a string of the given length from the charTable, starting at baseIndex, by
         * mixing each character with seedValue and initVec.
         *
         * @param length The number of characters to decode.
         * @return The decoded string.
         */
        private static String decodeString2(int length, char initVec, int baseIndex) {
            char[] stringArray;
            stringArray = new char[length];

            for (int index = 0; index < stringArray.length; index++) {
                stringArray[index] = (char) (charTable[index + baseIndex] ^ index * seedValue ^ initVec);
            }

            return new String(stringArray);
        }

        /* Static Initializer */
        static {
            charTable = "".toCharArray();
        }
    }
}
