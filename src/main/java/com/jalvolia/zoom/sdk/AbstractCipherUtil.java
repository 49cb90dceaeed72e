/*
 * Wraps javax.crypto calls for subclasses: two helpers run a prepared Cipher's doFinal on a byte
 * array, and a third builds a random secret key of a requested size with a KeyGenerator whose
 * algorithm name is rebuilt at run time by a private character decoder. Every method also advances
 * two shared static counters, each kept in 0..127 by a modulo 128.
 */
package com.jalvolia.zoom.sdk;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

abstract class AbstractCipherUtil implements ZoomEncryptStrings {
  // Counters that drive the opaque branch checks below
  private static int branchSeed;
  private static int branchState = 1;

  protected AbstractCipherUtil() {}

  /**
   * Returns doFinal's output for the whole input. Any exception it throws is logged through
   * ErrorLogger and turned into a null return, so callers must check for null.
   */
  protected static byte[] runCipher(Cipher cipher, byte[] inputBytes) throws Exception {
    int i = branchSeed + 77;
    branchState = i % 128;
    byte[] outputBytes;
    try {
      outputBytes = cipher.doFinal(inputBytes);
    }
    catch (Exception e) {
      ErrorLogger.log(e);
      return null;
    }
    int k = branchSeed + 17;
    branchState = k % 128;
    int m = k % 2;
    if (m == 0) {
      int n = ((Object[]) null).length;
    }
    return outputBytes;
  }
  /**
   * Same contract as runCipher: the doFinal result, or null after logging a failure.
   */
  protected static byte[] runCipherChecked(Cipher cipher, byte[] inputBytes) throws Exception {
    int i = branchState + 115;
    branchSeed = i % 128;
    int j = i % 2;
    byte[] outputBytes;
    try {
      outputBytes = cipher.doFinal(inputBytes);
      if (j != 0) {
        int k = 76 / 0;
      }
    }
    catch (Exception e) {
      ErrorLogger.log(e);
      return null;
    }
    int m = branchState + 89;
    branchSeed = m % 128;
    int n = m % 2;
    if (n != 0) {
      int y = 87 / 0;
    }
    return outputBytes;
  }
  /**
   * Draws a fresh key of size b (KeyGenerator's key-size unit) from a new SecureRandom. An unknown
   * algorithm is rethrown as a plain Exception carrying its message, or "Unknown Error" when that
   * message is null.
   */
  protected static byte[] generateSecretKey(int b) throws Exception {
    SecureRandom random = new SecureRandom();
    byte[] outputKey;
    try {
      KeyGenerator g = KeyGenerator.getInstance(decodeString(0, '\u5c89', 3).intern());
      g.init(b, random);
      outputKey = g.generateKey().getEncoded();
    }
    catch (NoSuchAlgorithmException e) {
      String message = e.getMessage();
      throw new Exception(message == null ? "Unknown Error" : message);
    }
    int i = branchState + 25;
    branchSeed = i % 128;
    return outputKey;
  }
  // Decodes an obfuscated string from the encoded character table
  private static String decodeString(int offset, char xorBy, int length) {
    int i = branchState + 79;
    branchSeed = i % 128;
    int j = i % 2;
    char[] charBuffer = new char[length];
    int k = branchState + 61;
    branchSeed = k % 128;
    int m = k % 2;
    int n = 0;
    while (true) {
      if ((n < length ? 'N' : 28) != 28) {
        // Each char is the table entry at offset+n, XORed with n times xorKey and with xorBy. The
        // char cast keeps only the low 16 bits of the long product, and offset+length must stay
        // within encodedChars.
        charBuffer[n] = (char)(encodedChars[offset + n] ^ n * xorKey ^ xorBy);
        n++;
        int y1 = branchState + 3;
        branchSeed = y1 % 128;
        int y2 = y1 % 2;
      } else {
        break;
      }
    }
    return new String(charBuffer);
  }
  private static char[] encodedChars = new char[]{'\u5cc8', '\uf6ef', '\u089c'};
  private static long xorKey = -7771793366345995741L;
}
