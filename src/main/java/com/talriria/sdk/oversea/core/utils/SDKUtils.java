/*
 * Holds small helpers shared across the SDK: a seconds timestamp, reversible text encoding,
 * timezone and language codes, and dotted version comparison. Encoding passes text through
 * CryptoUtils with either a fixed local key or the channelMark from TSdkCore, then maps the output
 * to a URL-friendly alphabet. Decoding maps that alphabet back before decrypting with the same
 * key, so a string must be decoded with the key it was encoded with.
 */
package com.talriria.sdk.oversea.core.utils;

import android.text.TextUtils;

import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.utils.CryptoUtils;

import java.util.Locale;
import java.util.TimeZone;

/**
 * 工具类.
 */
public class SDKUtils {
  /**
   * 获取Unix TimeStamp.
   */
  public static long getTimeStamp() {
    // Integer division truncates, so 1999 ms gives 1.
    return System.currentTimeMillis() / 1000;
  }

  /**
   * 使用本地Key解码.
   */
  public static String decodeLocalInfo(String source) {
    return decodeSpecial(source, "DMEzJrkPFGARh7o1");
  }

  /**
   * 使用本地Key编码.
   */
  public static String encodeLocalInfo(String source) {
    return encodeSpecial(source, "DMEzJrkPFGARh7o1");
  }

  /**
   * 编码.
   */
  public static String encodeSpecial(String source) {
    return encodeSpecial(source, TSdkCore.getInstance().channelMark);
  }

  private static String encodeSpecial(String source, String key) {
    // Padding '=' is removed, '/' becomes '_' and '+' becomes '-'. decodeSpecial restores only '/'
    // and '+', not the padding.
    String result = CryptoUtils.encrypt(source, key).replaceAll("=", "")
        .replaceAll("/", "_")
        .replaceAll("\\+", "-");
    return result;
  }

  /**
   * 解码.
   */
  public static String decodeSpecial(String source) {
    return decodeSpecial(source, TSdkCore.getInstance().channelMark);
  }

  public static String decodeSpecial(String source, String key) {
    String result =
        CryptoUtils.decrypt(source.replaceAll("_", "/").replaceAll("-", "\\+"), key);
    return result;
  }

  /**
   * 获取当前时区ID.
   */
  public static String getTimeZoneID() {
    return TimeZone.getDefault().getID();
  }

  public static String getLanguageCode() {
    // Chinese maps by region: zh-CN gives zh-Hans, and zh-TW and zh-HK give zh-Hant. Any other zh
    // region, such as zh-SG, falls through to plain "zh".
    if (Locale.getDefault().getLanguage().equals("zh") && Locale.getDefault().getCountry().equals("CN")) {
      return "zh-Hans";
    } else if ((Locale.getDefault().getLanguage().equals("zh") && Locale.getDefault().getCountry().equals("TW"))
        || (Locale.getDefault().getLanguage().equals("zh") && Locale.getDefault().getCountry().equals("HK"))) {
      return "zh-Hant";
    } else if (Locale.getDefault().getLanguage().equals("in")) {
      return "id";
    } else if (Locale.getDefault().getLanguage().equals("vi")) {
      return "vi";
    } else {
      return Locale.getDefault().getLanguage();
    }
  }

  /**
   * Compares segments numerically, so "1.2" to "1.10" is true and "2.0" to "1.5" is false. Any
   * non-numeric segment returns false, as does an empty input. If all shared segments are equal, a
   * longer newVersion counts as newer, so "1.2" to "1.2.1" is true.
   */
  public static boolean isNewVersion(String currentVersion, String newVersion) {
    boolean result = false;

    if (TextUtils.isEmpty(currentVersion) || TextUtils.isEmpty(newVersion)) {
      return result;
    }

    String[] currentH5Version = currentVersion.split("\\.");
    String[] newH5Version = newVersion.split("\\.");

    // For example, "1.2.3" against "1.3" compares two segments and stops at 2 versus 3, giving
    // true.
    final int minLength = currentH5Version.length > newH5Version.length ? newH5Version.length
        : currentH5Version.length;

    for (int i = 0; i < minLength; i++) {
      int newPart = 0;
      int currentPart = 0;
      try {
        newPart = Integer.parseInt(newH5Version[i]);
        currentPart = Integer.parseInt(currentH5Version[i]);
      } catch (NumberFormatException e) {
        return false;
      }

      if (newPart > currentPart) {
        return true;
      }
      if (newPart < currentPart) {
        return false;
      }
    }

    // A longer currentVersion never counts as newer, so "1.2.0" to "1.2" is false.
    if (newH5Version.length > currentH5Version.length) {
      result = true;
    }

    return result;
  }
}
