package com.talriria.sdk.oversea.core.floatwindow.utils;

import android.util.Base64;

import com.talriria.sdk.oversea.core.utils.TextCodecUtils;

/**
 * Standard Base64 without line breaks; decode hands on to TextCodecUtils.
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        // NO_WRAP gives a single line with no line breaks and no trailing newline.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return TextCodecUtils.decodeBase64(text);
    }
}
