/*
 * Forwards the content type and length to the wrapped body. In writeTo it puts a counting sink
 * between that body and OkHttp's sink, so every chunk written reports a running total to the
 * listener.
 */
package com.jalvolia.zoom.sdk;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body and tells its listener how many of its bytes have been written so far.
 */
final class ProgressRequestBody extends RequestBody {

    interface ProgressListener {
        void onProgress(long bytesWritten, long totalBytes);
    }

    private final RequestBody body;
    private final ProgressListener listener;

    ProgressRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // OkHttp uses -1 for an unknown length, and that value is passed to the listener
        // unchanged.
        final long totalBytes = contentLength();
        // A new counter is made on each writeTo, so a repeated write starts again from zero.
        BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
            private long bytesWritten = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                bytesWritten += byteCount;
                listener.onProgress(bytesWritten, totalBytes);
            }
        });
        body.writeTo(countingSink);
        // Without the flush, bytes left in the buffer would reach neither the sink nor the
        // listener.
        countingSink.flush();
    }
}
