package com.talriria.sdk.oversea.core.utils;

import android.content.res.Resources;

/**
 * dp to px by the system display density; dpToPx is the same as dp2px.
 */
public final class DensityUtils {

    public static int dp2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, so 28
        // px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(int dp) {
        return dp2px(dp);
    }
}
