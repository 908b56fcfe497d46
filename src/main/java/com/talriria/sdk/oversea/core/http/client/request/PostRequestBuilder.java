/*
 * Builds a form-encoded POST fluently: set url and params, then call enqueue. enqueue builds the
 * request, runs onStart for a ResponseCallback, and hands the call to OkHttp's async dispatcher.
 * It returns the Call so the caller can cancel it.
 */
package com.talriria.sdk.oversea.core.http.client.request;

import android.text.TextUtils;

import java.util.Map;

import com.talriria.sdk.oversea.core.http.internal.parsing.ResponseCallback;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class PostRequestBuilder extends BaseRequestBuilder {
    private Map<String, String> headers;

    public PostRequestBuilder(OkHttpClient client) {
        super(client);
    }

    public PostRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostRequestBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public Call enqueue(Callback callback) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can not be null !");
        }
        final Request.Builder builder = new Request.Builder().url(url);
        if (tag != null) {
            builder.tag(tag);
        }
        final FormBody.Builder formBuilder = new FormBody.Builder();
        addFormParams(formBuilder, params);
        addHeaders(builder, headers);
        // Without params this posts a form body with no fields.
        builder.post(formBuilder.build());
        Request request = builder.build();
        // onStart runs on the calling thread before the call is queued, so it always precedes the
        // callback's success or error.
        if (callback instanceof ResponseCallback) {
            ((ResponseCallback) callback).onStart();
        }
        final Call call = client.newCall(request);
        call.enqueue(callback);
        return call;
    }
}
