/*
 * Keeps one process-wide OkHttpClient, created on first use unless setClient installed one. It
 * passes that client to each new request builder, so the builders share its connection pool and
 * settings.
 */
package com.talriria.sdk.oversea.core.http.client;

import com.talriria.sdk.oversea.core.http.client.request.MultipartRequestBuilder;
import com.talriria.sdk.oversea.core.http.client.request.PostRequestBuilder;

import okhttp3.OkHttpClient;

public class ClientHolder {
    private static OkHttpClient client;

    public static OkHttpClient getClient() {
        OkHttpClient current = ClientHolder.client;
        return current == null ? createClient() : current;
    }

    public static void setClient(OkHttpClient client) {
        ClientHolder.client = client;
    }

    /**
     * The check is repeated under the class lock, so concurrent first callers all get the same
     * instance. A client set later reaches only builders created after that call.
     */
    private static OkHttpClient createClient() {
        synchronized (ClientHolder.class) {
            if (client == null) {
                client = new OkHttpClient();
            }
        }
        return client;
    }

    public static PostRequestBuilder newPostBuilder() {
        return new PostRequestBuilder(getClient());
    }

    public static MultipartRequestBuilder newMultipartBuilder() {
        return new MultipartRequestBuilder(getClient());
    }
}
