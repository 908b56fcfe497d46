/*
 * Implements a symmetric string cipher. encrypt derives two keys from the MD5 of the secret, puts
 * ten filler characters and a 16-hex-digit checksum in front of the text, and runs the result
 * through an RC4-style keystream keyed with a random four-character salt. It returns the salt
 * followed by the Base64 of the cipher bytes. decrypt splits the salt off, rebuilds the same
 * keystream, and accepts the output only if the checksum matches the recovered text. Both
 * directions share md5, safeSubstring and rc4Process, and no state is kept between calls.
 */
package com.talriria.sdk.oversea.core.floatwindow.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

public class CryptoUtils {
  /**
   * Maps a signed byte to 0..255, so -1 becomes 255 and 5 stays 5.
   */
  private static int toUnsigned(byte b) {
    return ((int) b + 256) % 256;
  }

  /**
   * Draws len characters with SecureRandom from the fixed alphabet above; encrypt uses four of
   * them as the per-message salt.
   */
  private static String randomString(int len) {
    char[] str = new char[] {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o',
        'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6',
        '7', '8', '9'};
    Random random = new SecureRandom();
    String value = "";
    for (int i = 0; i < len; ++i) {
      value += str[Math.abs(random.nextInt(str.length))];
    }
    return value;
  }

  /**
   * Returns the digest as 32 lowercase hex digits, padding each byte below 16 with a leading zero
   * (byte 0x0a gives "0a"); if MD5 is unavailable, getInstance throws first and the empty buffer
   * is returned.
   */
  private static String md5(String plainText) {
    StringBuffer buf = new StringBuffer();
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      md.update(plainText.getBytes());
      byte b[] = md.digest();
      int i;

      for (int offset = 0; offset < b.length; offset++) {
        i = b[offset];
        if (i < 0)
          i += 256;
        if (i < 16)
          buf.append("0");

        buf.append(Integer.toHexString(i));

      }

      return buf.toString();
    } catch (NoSuchAlgorithmException e) {
    }
    return buf.toString();
  }

  private static String substringFrom(String input, int from) {
    return safeSubstring(input, from, input.length());
  }

  /**
   * A non-negative start with a negative count takes |count| characters ending at start ("abcdef",
   * 4, -2 gives "cd"). A negative start removes that many characters from the count, counted from
   * index 0 ("abcdef", -2, 5 gives "abc"). A start past the end, or a count that ends at or before
   * index 0, gives "".
   */
  private static String safeSubstring(String input, int start, int count) {
    if (start >= 0) {
      if (count < 0) {
        count = count * -1;
        int tempStart = start - count;
        if (tempStart < 0) {
          count = start;
          start = 0;
        } else {
          start = tempStart;
        }
      }
      if (start > input.length()) {
        return "";
      }
    } else {
      if (count < 0) {
        return "";
      } else if (count + start <= 0) {
        return "";
      }
      count = count + start;
      start = 0;
    }

    // The count is clamped to the characters left, so ("abc", 1, 10) gives "bc" instead of
    // throwing.
    if (input.length() - start < count) {
      count = input.length() - start;
    }
    return input.substring(start, start + count);
  }

  /**
   * Returns "" for null arguments or any exception, "2" when none of the three attempts passes the
   * checksum, and otherwise the recovered text.
   */
  public static String decrypt(String innerString, String innerSecretKey) {
    if (innerString == null || innerSecretKey == null) {
      return "";
    }
    try {

      String decrypt = "";
      String md5innerKey = md5(innerSecretKey);

      // These are the same two keys encrypt derives: partialKey1 (MD5 of the first 16 hex digits)
      // seeds the cipher key, and partialKey2 (MD5 of the last 16) salts the checksum.
      String partialKey1 = md5(safeSubstring(md5innerKey, 0, 16));
      String partialKey2 = md5(safeSubstring(md5innerKey, 16, 16));
      // The first four input characters are the salt written by encrypt, so this 64-character key
      // equals the one used to encrypt.
      String newKey = partialKey1 + md5(partialKey1 + safeSubstring(innerString, 0, 4));
      byte[] cryptBytes1 = Base64Utils.decode(substringFrom(innerString, 4));
      decrypt = new String(rc4Process(cryptBytes1, newKey));

      // The decrypted layout is 10 filler characters, a 16-digit checksum at positions 10..25, and
      // then the text from 26 on; the checksum is recomputed over that text.
      String temp = md5(substringFrom(decrypt, 26) + partialKey2);
      if (safeSubstring(decrypt, 10, 16).equals(safeSubstring(temp, 0, 16))) {
        decrypt = substringFrom(decrypt, 26);
      } else {
        // Retries the decode with one and then two '=' appended, covering input whose Base64
        // padding was removed; each attempt is checked the same way.
        innerString += "=";

        byte[] cryptBytes2 = Base64Utils.decode(substringFrom(innerString, 4));
        decrypt = new String(rc4Process(cryptBytes2, newKey));

        temp = md5(substringFrom(decrypt, 26) + partialKey2);
        if (safeSubstring(decrypt, 10, 16).equals(safeSubstring(temp, 0, 16))) {
          decrypt = substringFrom(decrypt, 26);
        } else {
          innerString += "=";
          // 补全加密内容末尾的等号
          byte[] cryptBytes3 = Base64Utils.decode(substringFrom(innerString, 4));
          decrypt = new String(rc4Process(cryptBytes3, newKey));
          temp = md5(substringFrom(decrypt, 26) + partialKey2);
          if (safeSubstring(decrypt, 10, 16).equals(safeSubstring(temp, 0, 16))) {
            decrypt = substringFrom(decrypt, 26);
          } else {
            return "2";
          }
        }
      }
      return decrypt;
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * RC4-style key scheduling starts from the identity permutation 0..keyLen-1 and swaps each slot
   * i with slot j, where j accumulates the slot's unsigned value plus the key byte at i mod key
   * length. rc4Process passes 256, so the state is a permutation of all byte values.
   */
  private static byte[] createKeyState(byte[] key, int keyLen) {
    byte[] keyState = new byte[keyLen];
    for (int i = 0; i < keyLen; ++i) {
      keyState[i] = (byte) i;
    }

    int j = 0;

    byte temp;
    for (int i = 0; i < keyLen; ++i) {
      j = (j + ((int) keyState[i] + 256) % 256 + key[i % key.length]) % keyLen;
      temp = keyState[i];
      keyState[i] = keyState[j];
      keyState[j] = temp;
    }
    return keyState;
  }

  /**
   * Builds a fresh key state on each call and XORs the keystream into a copy of the input, so the
   * same call with the same key both encrypts and decrypts; a null input or key gives null.
   */
  private static byte[] rc4Process(byte[] sourceBytes, String key) {
    if (sourceBytes == null || key == null) {
      return null;
    }

    byte[] cipherBytes = new byte[sourceBytes.length];
    byte[] keyState = createKeyState(key.getBytes(), 256);

    int j = 0;
    int c = 0;
    byte temp;
    for (int i = 0; i < sourceBytes.length; ++i) {
      // c is advanced before use, so the first output byte uses slot 1, as in the standard RC4
      // generator.
      ++c;
      c = c % keyState.length;
      j = (j + ((int) keyState[c] + 256) % 256) % keyState.length;
      temp = keyState[c];
      keyState[c] = keyState[j];
      keyState[j] = temp;
      cipherBytes[i] = (byte) (sourceBytes[i]
          ^ toUnsigned(keyState[(toUnsigned(keyState[c]) + toUnsigned(keyState[j]))
          % keyState.length]));
    }
    return cipherBytes;
  }

  /**
   * Output is salt + Base64(RC4(filler + checksum + text)); for "abc" the cipher input is 29 bytes
   * (10 + 16 + 3). Returns "" on null arguments or any exception.
   */
  public static String encrypt(String innerString, String innerSecretKey) {
    if (innerString == null || innerSecretKey == null) {
      return "";
    }
    try {
      String imagineNum = "0000000000";
      String md5innerKey = md5(innerSecretKey);

      String partialKey1 = md5(safeSubstring(md5innerKey, 0, 16));
      String partialKey2 = md5(safeSubstring(md5innerKey, 16, 16));
      // A new salt is drawn on each call, so the same text and secret give different output each
      // time.
      String cryptKey1 = randomString(4);

      String cryptKey2 = partialKey1 + md5(partialKey1 + cryptKey1);
      return cryptKey1 + Base64Utils.encode(rc4Process(
          (imagineNum + safeSubstring(md5(innerString + partialKey2), 0, 16) + innerString).getBytes("UTF-8"),
          cryptKey2));
    } catch (Exception e) {
      return "";
    }
  }

}
