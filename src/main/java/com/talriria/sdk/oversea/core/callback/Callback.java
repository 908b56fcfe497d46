package com.talriria.sdk.oversea.core.callback;

import android.content.Intent;

/**
 * Receives the activity result for the request code it was registered under in
 * TLCallbackManager; returns true when the result was handled.
 */
public interface Callback {
    /**
     * TLCallbackManager hands this return value straight back to its own caller.
     */
    boolean onActivityResult(int resultCode, Intent data);
}
