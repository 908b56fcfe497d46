package com.talriria.sdk.oversea.core.floatwindow.utils;

import android.util.Base64;

/**
 * Standard Base64 without line breaks; decode also takes text without its '=' padding.
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
