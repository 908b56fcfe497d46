package com.talriria.sdk.oversea.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类: a server time "yyyy-MM-dd HH:mm:ss" to millis and millis to a given format.
 */
public final class DateUtils {

    public static long parseTime(String time) {
        return TimeUtils.parseToMillis(time);
    }

    /**
     * A SimpleDateFormat keeps state while it formats, so a shared instance must serve one thread
     * at a time.
     */
    public static String formatTime(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }
}
