/*
 * Wraps an OkHttp request body so that every chunk written to the network sink is counted and
 * reported to a listener as a running total against the body's declared length. The content type
 * and length come straight from the wrapped body.
 */
package com.reactlibrary;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/** Wraps a request body and tells its listener how many bytes of it have been written so far. */
public class ProgressRequestBody extends RequestBody {

    public interface Listener {
        void onUploadProgressChanged(long numBytes, long totalBytes);
    }

    private final RequestBody delegate;
    private final Listener listener;

    public ProgressRequestBody(RequestBody delegate, Listener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // When the wrapped body does not know its length, OkHttp returns -1, and that -1 is passed
        // as the total on every report.
        final long totalBytes = contentLength();
        // A fresh counter is made on each writeTo call, so a body written a second time counts
        // again from zero.
        BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
            private long numBytes = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                numBytes += byteCount;
                listener.onUploadProgressChanged(numBytes, totalBytes);
            }
        });
        delegate.writeTo(countingSink);
        // The buffered wrapper holds bytes until it is flushed; flushing pushes the tail through
        // the counting sink so the last report reaches the full total.
        countingSink.flush();
    }
}
