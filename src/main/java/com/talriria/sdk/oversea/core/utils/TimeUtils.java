package com.talriria.sdk.oversea.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间工具类, times as "yyyy-MM-dd HH:mm:ss" in the device time zone.
 */
public final class TimeUtils {

  /**
   * Returns 0 when the text does not parse.
   */
  public static long parseToMillis(String time) {
    try {
      return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).getTime();
    } catch (ParseException e) {
      e.printStackTrace();
      return 0;
    }
  }

  /**
   * Time left until startTime in the given number of fields (1 to 4) of days:hours:minutes:seconds,
   * counted from the seconds; the first field shown holds the whole rest, for example 3 fields
   * give "26:03:09" for 1 day 2 hours 3 minutes 9 seconds. A past time gives zeros.
   */
  public static String formatCountdown(String startTime, int fields) {
    long left = Math.max(0, parseToMillis(startTime) - System.currentTimeMillis()) / 1000;
    long[] totals = {left / 86400, left / 3600, left / 60, left};
    long[] parts = {left / 86400, left / 3600 % 24, left / 60 % 60, left % 60};
    int first = 4 - Math.max(1, Math.min(4, fields));
    StringBuilder builder = new StringBuilder(String.format(Locale.US, "%02d", totals[first]));
    for (int i = first + 1; i < 4; i++) {
      builder.append(':').append(String.format(Locale.US, "%02d", parts[i]));
    }
    return builder.toString();
  }
}
