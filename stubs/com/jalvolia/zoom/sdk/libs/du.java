/*
 * Stand-in for the SDK's renamed copy of OkHttp 3's okhttp3.RequestBody: a served RequestBody, with
 * create(MediaType, String) as ˏ.
 */
package com.jalvolia.zoom.sdk.libs;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

public abstract class du extends RequestBody {
    /** RequestBody.create(MediaType, String) */
    public static du ˏ(dm type, String content) {
        return new Wrapper(RequestBody.create(type.type, content));
    }

    static final class Wrapper extends du {
        private final RequestBody body;

        Wrapper(RequestBody body) {
            this.body = body;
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
            body.writeTo(sink);
        }
    }
}
