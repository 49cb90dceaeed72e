/*
 * Stand-in for the SDK's renamed copy of OkHttp 3's okhttp3.MediaType; hands on to the served one.
 */
package com.jalvolia.zoom.sdk.libs;

import okhttp3.MediaType;

public final class dm {
    final MediaType type;

    private dm(MediaType type) {
        this.type = type;
    }

    /** MediaType.parse(String) */
    public static dm ॱ(String text) {
        return new dm(MediaType.parse(text));
    }
}
