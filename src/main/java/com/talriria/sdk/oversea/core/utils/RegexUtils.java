package com.talriria.sdk.oversea.core.utils;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * 正则校验工具类
 */
public final class RegexUtils {

    public static boolean isEmail(String input) {
        // Null or empty input is rejected first, so the matcher never receives null.
        return !TextUtils.isEmpty(input) && Patterns.EMAIL_ADDRESS.matcher(input).matches();
    }
}
