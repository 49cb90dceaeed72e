/*
 * Stand-in for the SDK's renamed copy of OkHttp 3's okhttp3.Request (with its Builder as dq.I);
 * hands on to the served one.
 */
package com.jalvolia.zoom.sdk.libs;

import okhttp3.Request;

public final class dq {
    final Request request;

    dq(Request request) {
        this.request = request;
    }

    /** okhttp3.Request.Builder */
    public static final class I {
        private final Request.Builder builder = new Request.Builder();

        /** header(String, String) */
        public I ˊ(String name, String value) {
            builder.header(name, value);
            return this;
        }

        /** url(String) */
        public I ॱ(String url) {
            builder.url(url);
            return this;
        }

        /** post(RequestBody) */
        public I ˏ(du body) {
            builder.post(body);
            return this;
        }

        /** build() */
        public dq ˎ() {
            return new dq(builder.build());
        }
    }
}
