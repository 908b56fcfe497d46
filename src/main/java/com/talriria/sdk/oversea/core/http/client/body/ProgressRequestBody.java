/*
 * Decorates a RequestBody so that writing it reports cumulative upload progress. writeTo streams
 * the wrapped body through a counting ForwardingSink, and each write delivers a ProgressInfo to
 * the listener. Length and type come straight from the wrapped body.
 */
package com.talriria.sdk.oversea.core.http.client.body;

import java.io.IOException;

import com.talriria.sdk.oversea.core.http.internal.listener.UploadListener;
import com.talriria.sdk.oversea.core.http.internal.progress.ProgressInfo;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

    private final RequestBody body;
    private final UploadListener listener;
    private BufferedSink sink;

    public ProgressRequestBody(RequestBody body, UploadListener listener) {
        this.body = body;
        this.listener = listener;
    }

    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            long bytesWritten = 0L;
            long totalLength = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The total is read on the first write. For a 1000-byte body written as 600 then
                // 400 bytes, the listener gets 600/1000 not done, then 1000/1000 done. An unknown
                // length of -1 means done is never reported.
                if (totalLength == 0L) {
                    totalLength = contentLength();
                }
                bytesWritten += byteCount;
                if(listener != null){
                    listener.deliver(new ProgressInfo(bytesWritten, totalLength, bytesWritten == totalLength));
                }
            }
        };
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each writeTo wraps the sink it is given, with its own byte count, as OkHttp writes a
        // retried or redirected request to a new sink.
        this.sink = Okio.buffer(wrapSink(sink));
        body.writeTo(this.sink);
        // Flushing pushes the buffered tail through the counting sink to OkHttp's sink before
        // writeTo returns.
        this.sink.flush();
    }
}
