/*
 * Computes MD5 digests and renders them as uppercase hexadecimal. String input is turned into
 * bytes and digested through MessageDigest. Each digest byte becomes two hex characters, so a
 * 16-byte MD5 gives 32 characters. Null or empty input yields null instead of a hash.
 */
package com.talriria.sdk.oversea.core.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类
 */

public final class Md5Utils {


  private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
      'B', 'C', 'D', 'E', 'F'};

  /**
   * Get md5 HEX of String
   */
  public static String md5HexOfString(String str) {
    // getBytes uses the platform default charset, so non-ASCII text hashes by that encoding.
    return md5Hex(str.getBytes());
  }

  private static String toHexString(byte[] digest) {
    if (digest == null) {
      return null;
    }

    final int length = digest.length;
    if (length <= 0) {
      return null;
    }

    final char[] buf = new char[length << 1];
    int index = 0;
    for (int i = 0; i < length; i++) {
      // The high nibble comes first. Masking with 0x0F drops the sign bits of the widened byte, so
      // byte -1 (0xFF) gives "FF".
      buf[index++] = HEX_DIGITS[(digest[i] >>> 4) & 0x0F];
      buf[index++] = HEX_DIGITS[digest[i] & 0x0F];
    }
    return new String(buf);
  }

  private static byte[] digest(byte[] data, String algorithm) {
    if (data == null || data.length <= 0) {
      return null;
    }
    try {
      MessageDigest digest = MessageDigest.getInstance(algorithm);
      digest.update(data);
      return digest.digest();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * 计算字节数组的MD5摘要
   */
  public static byte[] md5(byte[] data) {
    return digest(data, "MD5");
  }

  public static String md5Hex(byte[] data) {
    return toHexString(md5(data));
  }

  public static String md5(String str) {
    return md5HexOfString(str);
  }
}
