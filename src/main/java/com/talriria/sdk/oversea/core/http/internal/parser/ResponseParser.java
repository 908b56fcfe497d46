/*
 * Turns an OkHttp Response into a T. parse stores the HTTP status code before calling parseBody,
 * so getCode holds that code only after parse has run.
 */
package com.talriria.sdk.oversea.core.http.internal.parser;

import java.io.IOException;

import okhttp3.Response;

public abstract class ResponseParser<T> {
    protected int code;

    protected abstract T parseBody(Response response) throws IOException;

    public T parse(Response response) throws IOException {
        this.code = response.code();
        return parseBody(response);
    }

    public int getCode() {
        return this.code;
    }
}
