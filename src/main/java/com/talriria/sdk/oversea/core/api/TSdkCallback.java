/*
 * Receives an SDKResult whose code tells which call finished and how.
 */
package com.talriria.sdk.oversea.core.api;

/**
 * SDK结果回调
 */
public interface TSdkCallback {
    void onResult(SDKResult result);
}
