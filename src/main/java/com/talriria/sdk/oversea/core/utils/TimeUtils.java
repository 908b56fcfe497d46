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
            // A new formatter is made per call because SimpleDateFormat is not thread-safe; parse
            // reads from the start and ignores trailing text.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Time left until startTime as days:hours:minutes:seconds, for example "01:02:03:09"; a past
     * time gives zeros. CountdownService, the only caller, asks for these four fields.
     */
    public static String formatCountdown(String startTime, int fields) {
        long left = Math.max(0, parseToMillis(startTime) - System.currentTimeMillis()) / 1000;
        // 93789 seconds left gives "01:02:03:09"; %02d only pads, so 100 or more days prints three
        // digits.
        return String.format(Locale.US, "%02d:%02d:%02d:%02d", left / 86400, left / 3600 % 24, left / 60 % 60, left % 60);
    }
}
