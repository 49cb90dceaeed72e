/*
 * Stand-in for the SDK's renamed copy of OkHttp 3's okhttp3.FormBody (with its Builder as di.Code);
 * hands on to the served one.
 */
package com.jalvolia.zoom.sdk.libs;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okio.BufferedSink;

public final class di extends du {
    private final FormBody body;

    di(FormBody body) {
        this.body = body;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        body.writeTo(sink);
    }

    /** okhttp3.FormBody.Builder */
    public static final class Code {
        private final FormBody.Builder builder = new FormBody.Builder();

        /** add(String, String) */
        public Code ˋ(String name, String value) {
            builder.add(name, value);
            return this;
        }

        /** addEncoded(String, String) */
        public Code ॱ(String name, String value) {
            builder.addEncoded(name, value);
            return this;
        }

        /** build() */
        public di ˊ() {
            return new di(builder.build());
        }
    }
}
