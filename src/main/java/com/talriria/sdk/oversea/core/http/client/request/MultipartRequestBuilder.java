package com.talriria.sdk.oversea.core.http.client.request;

import android.util.Pair;

import java.io.File;
import java.util.Map;

import com.talriria.sdk.oversea.core.http.client.body.ProgressBodyFactory;
import com.talriria.sdk.oversea.core.http.internal.listener.BaseCallback;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds a multipart/form-data POST with the shared client: one text part per param and one file
 * part per pair (part name, file). Upload progress goes to the callback.
 */
public class MultipartRequestBuilder extends BaseRequestBuilder {
    /**
     * Each pair holds the form part name and the file; the file goes under its own file name.
     */
    private Pair<String, File>[] files;

    public MultipartRequestBuilder(OkHttpClient client) {
        super(client);
    }

    public MultipartRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public MultipartRequestBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public MultipartRequestBuilder files(Pair<String, File>[] files) {
        this.files = files;
        return this;
    }

    /**
     * Both params and files must be set, even if empty, before this is called, as both loops read
     * them.
     */
    public void enqueue(BaseCallback callback) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String key : params.keySet()) {
            multipartBuilder.addFormDataPart(key, params.get(key));
        }
        for (Pair<String, File> file : files) {
            // Every file is sent as application/octet-stream, whatever its real type.
            multipartBuilder.addFormDataPart(file.first, file.second.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file.second));
        }
        // The whole multipart body is wrapped so the bytes written are reported to the callback as
        // upload progress.
        Request request = new Request.Builder().url(url)
                .post(ProgressBodyFactory.create(multipartBuilder.build(), callback)).build();
        // The callback runs on an OkHttp worker thread; progress reaches it through its handler.
        client.newCall(request).enqueue(callback);
    }
}
