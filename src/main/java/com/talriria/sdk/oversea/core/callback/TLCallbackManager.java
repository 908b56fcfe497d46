package com.talriria.sdk.oversea.core.callback;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes onActivityResult by request code to the Callback registered for it. A later
 * registration under the same code replaces the earlier one.
 */
public class TLCallbackManager {

    private static TLCallbackManager instance;
    private final Map<Integer, Callback> callbacks = new HashMap<>();

    private TLCallbackManager() {
    }

    /**
     * The whole check runs under the class lock, so concurrent first calls still create one
     * instance.
     */
    public static TLCallbackManager getInstance() {
        synchronized (TLCallbackManager.class) {
            if (instance == null) {
                instance = new TLCallbackManager();
            }
            return instance;
        }
    }

    public synchronized void registerCallbackImpl(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    /**
     * Returns false when no callback is registered for the request code.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback;
        // Only the lookup holds the lock. The callback runs after it is released, so a slow
        // callback never blocks registration on other threads.
        synchronized (this) {
            callback = callbacks.get(requestCode);
        }
        if (callback == null) {
            return false;
        }
        return callback.onActivityResult(resultCode, data);
    }
}
