/*
 * Holds the state shared by request builders: the client, target url, form params and optional
 * tag. It also copies param and header maps into OkHttp's form and header builders.
 */
package com.talriria.sdk.oversea.core.http.client.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public abstract class BaseRequestBuilder {
    protected OkHttpClient client;
    protected Map<String, String> params;
    protected String url;
    protected Object tag;

    public BaseRequestBuilder(OkHttpClient client) {
        this.client = client;
    }

    protected void addFormParams(FormBody.Builder formBuilder, Map<String, String> params) {
        if (params == null || params.isEmpty()) return;
        for (String key : params.keySet()) {
            formBuilder.add(key, params.get(key));
        }
    }

    protected void addHeaders(Request.Builder builder, Map<String, String> headers) {
        Headers.Builder headersBuilder = new Headers.Builder();
        // A null or empty map leaves the request's headers as they were. Otherwise builder.headers
        // replaces every header set earlier on that builder.
        if (headers == null || headers.isEmpty()) return;
        for (String key : headers.keySet()) {
            headersBuilder.add(key, headers.get(key));
        }
        builder.headers(headersBuilder.build());
    }
}
