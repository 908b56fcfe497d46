/*
 * Reads the screen's pixel size and orientation from the context's resources.
 */
package com.talriria.sdk.oversea.core.utils;

import android.content.Context;

/**
 * 屏幕工具类, sizes in pixels.
 */
public final class ScreenUtils {

    public static int getScreenWidth(Context context) {
        // Display metrics follow the current orientation, so width and height swap when the screen
        // rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isLandscape(Context context) {
        return ResourceUtils.isScreenLandscape(context);
    }
}
