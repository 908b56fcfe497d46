package com.talriria.sdk.oversea.core.utils;

import android.content.Context;

/**
 * Holds the one global (application) context of the SDK, set by TSdkCore.init.
 */
public final class ContextUtils {

    private static Context context;

    public static void init(Context context) {
        // Only the application context is kept, so an activity passed in is not held after it
        // ends.
        ContextUtils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
