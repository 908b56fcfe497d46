package com.talriria.sdk.oversea.core.utils;

import android.content.Context;

/**
 * The global context under a second name; ContextUtils holds it.
 */
public final class AppContext {

    public static Context getContext() {
        // Null until ContextUtils.init has run.
        return ContextUtils.getContext();
    }
}
