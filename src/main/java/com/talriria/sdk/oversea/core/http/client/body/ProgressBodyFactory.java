/*
 * Wraps a request body so that its upload progress is reported to the given UploadListener as it
 * is written.
 */
package com.talriria.sdk.oversea.core.http.client.body;

import com.talriria.sdk.oversea.core.http.internal.listener.UploadListener;

import okhttp3.RequestBody;

public class ProgressBodyFactory {
    public static ProgressRequestBody create(RequestBody body, UploadListener listener) {
        return new ProgressRequestBody(body, listener);
    }
}
