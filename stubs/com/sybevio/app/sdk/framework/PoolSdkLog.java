package com.sybevio.app.sdk.framework;

import android.util.Log;

/**
 * Stand-in for the pool aggregator framework's PoolSdkLog (outside code that no registry serves):
 * the error log the channel writes to.
 */
public class PoolSdkLog {

    private static final String TAG = "PoolSdk";

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }
}
