/*
 * OkHttp Callback that parses each response with a required ResponseParser and reports the result
 * on the main thread. A successful status with a non-null parsed body goes to onSuccess. A failed
 * status, a null body, a parse exception or a network failure goes to onError.
 */
package com.talriria.sdk.oversea.core.http.internal.parsing;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

import com.talriria.sdk.oversea.core.http.internal.parser.ResponseParser;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class ResponseCallback<T> implements Callback {
    /**
     * Static and shared by all instances; bound to the main looper, so every result is posted to
     * the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private ResponseParser<T> parser;

    public ResponseCallback(ResponseParser<T> parser) {
        if (parser == null) {
            // If not provided a parser
            throw new IllegalArgumentException("Parser can't be null");
        }
        this.parser = parser;
    }

    public void onStart() {
    }

    public abstract void onSuccess(int statusCode, T t);

    public abstract void onError(Throwable throwable);

    @Override
    public void onFailure(Call call, final IOException e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(e);
            }
        });
    }

    @Override
    public void onResponse(Call call, final Response response) {
        if (!response.isSuccessful()) {
            Log.d("okHttpPlus", "onResponse is not successful. detail : " + response.toString());
        }

        try {
            // Parsing happens even for unsuccessful statuses, so the parser also sees error
            // bodies.
            final T body = this.parser.parse(response);
            if (response.isSuccessful() && body != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess(parser.getCode(), body);
                    }
                });
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The message is only the status code as text: a 404 reply gives "404",
                        // and a 200 reply whose parser returned null gives "200".
                        onError(new Exception(Integer.toString(parser.getCode())));
                    }
                });
            }
        } catch (final Exception e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onError(e);
                }
            });
        }
    }
}
