/*
 * Stand-in for the SDK's renamed copy of OkHttp 3's okhttp3.ResponseBody; hands on to the served
 * one.
 */
package com.jalvolia.zoom.sdk.libs;

import java.io.Closeable;
import java.io.IOException;

import okhttp3.ResponseBody;

public final class dz implements Closeable {
    private final ResponseBody body;

    dz(ResponseBody body) {
        this.body = body;
    }

    /** string() */
    public String ˋ() throws IOException {
        return body.string();
    }

    @Override
    public void close() {
        body.close();
    }
}
