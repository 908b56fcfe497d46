/*
 * Turns an OkHttp response into its body text for callers that expect a String result.
 */
package com.talriria.sdk.oversea.core.http.client.parser;

import java.io.IOException;

import com.talriria.sdk.oversea.core.http.internal.parser.ResponseParser;

import okhttp3.Response;

/**
 * Reads the whole response body as text.
 */
public class TextResponseParser extends ResponseParser<String> {
    @Override
    protected String parseBody(Response response) throws IOException {
        // string() reads the whole body into memory and closes it, so the body can be read only
        // once.
        return response.body().string();
    }
}
