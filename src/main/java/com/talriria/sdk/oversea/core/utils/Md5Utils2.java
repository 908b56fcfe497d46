package com.talriria.sdk.oversea.core.utils;

/**
 * The MD5 hex of a string under a second name; Md5Utils holds it.
 */
public final class Md5Utils2 {

    public static String md5(String str) {
        return Md5Utils.md5HexOfString(str);
    }
}
