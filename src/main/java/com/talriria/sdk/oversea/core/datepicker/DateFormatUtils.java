package com.talriria.sdk.oversea.core.datepicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats and parses the picker's dates: "yyyy-MM-dd", or "yyyy-MM-dd HH:mm" when the time is
 * shown.
 */
public class DateFormatUtils {

    private static final String DATE_FORMAT_PATTERN_YMD = "yyyy-MM-dd";
    private static final String DATE_FORMAT_PATTERN_YMD_HM = "yyyy-MM-dd HH:mm";

    public static String formatDate(long timestamp, boolean isShowTime) {
        // SimpleDateFormat is not thread-safe, so each call builds its own and these static
        // methods can be used from any thread.
        return new SimpleDateFormat(isShowTime ? DATE_FORMAT_PATTERN_YMD_HM : DATE_FORMAT_PATTERN_YMD, Locale.getDefault())
                .format(new Date(timestamp));
    }

    /**
     * Returns 0 when the text does not match the pattern.
     */
    public static long parseDate(String date, boolean isShowTime) {
        try {
            // Parsing uses the default time zone, so the same text gives different milliseconds on
            // devices set to different zones.
            return new SimpleDateFormat(isShowTime ? DATE_FORMAT_PATTERN_YMD_HM : DATE_FORMAT_PATTERN_YMD, Locale.getDefault())
                    .parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
