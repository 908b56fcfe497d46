package com.talriria.sdk.oversea.core.datepicker;

/**
 * DateFormatUtils under the name the VIP form uses.
 */
public class DateUtils extends DateFormatUtils {
}
