/*
 * Stand-in for the SDK's renamed copy of OkHttp 3's okhttp3.Response; hands on to the served one.
 */
package com.jalvolia.zoom.sdk.libs;

import okhttp3.Response;

public final class dr {
    private final Response response;
    private dz body;

    dr(Response response) {
        this.response = response;
    }

    /** isSuccessful() */
    public boolean ˏ() {
        return response.isSuccessful();
    }

    /** code() */
    public int ˋ() {
        return response.code();
    }

    /** body() */
    public dz ॱॱ() {
        if (body == null && response.body() != null) {
            body = new dz(response.body());
        }
        return body;
    }
}
