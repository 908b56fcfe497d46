package com.talriria.sdk.oversea.core.utils;

/**
 * The email check under a second name; RegexUtils holds it.
 */
public final class VerifyUtils {

    public static boolean isEmail(String input) {
        // This gives the same result as RegexUtils.isEmail, including false for null or empty
        // input.
        return RegexUtils.isEmail(input);
    }
}
