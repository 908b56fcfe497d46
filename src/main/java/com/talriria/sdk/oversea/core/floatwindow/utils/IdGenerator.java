/*
 * Builds a random-looking ID as the Base64 of 16 bytes: four big-endian ints holding epoch
 * seconds, the low 32 bits of nanoTime, and two SecureRandom values.
 */
package com.talriria.sdk.oversea.core.floatwindow.utils;

import java.security.SecureRandom;
import java.util.Random;

public class IdGenerator {
  /**
   * 由时间戳、纳秒时间与两个随机数生成16字节ID, 再做Base64编码.
   */
  public static String generateId() {
    int time = (int) (System.currentTimeMillis() / 1000);
    int nano = (int) System.nanoTime();
    Random random = new SecureRandom();
    int rand = random.nextInt();
    int secondRand = random.nextInt();
    byte[] timeBytes = intToBytes(time);
    byte[] nanoBytes = intToBytes(nano);
    byte[] randBytes = intToBytes(rand);
    byte[] secondRandBytes = intToBytes(secondRand);
    byte[] allUid = new byte[16];
    System.arraycopy(timeBytes, 0, allUid, 0, 4);
    System.arraycopy(nanoBytes, 0, allUid, 4, 4);
    System.arraycopy(randBytes, 0, allUid, 8, 4);
    System.arraycopy(secondRandBytes, 0, allUid, 12, 4);
    return Base64Utils.encode(allUid);
  }

  /**
   * Negative values still give the right low byte at each step: -1 % 256 is -1 and (byte) -1 is
   * 0xFF, so -1 yields four 0xFF bytes, while 0x01020304 yields {1, 2, 3, 4}.
   */
  public static byte[] intToBytes(int value) {
    // 由高位到低位 (网络字节顺序)
    byte[] src = new byte[4];
    src[3] = (byte) (value % 256);
    value = value >> 8;
    src[2] = (byte) (value % 256);
    value = value >> 8;
    src[1] = (byte) (value % 256);
    value = value >> 8;
    src[0] = (byte) (value % 256);
    return src;
  }
}
