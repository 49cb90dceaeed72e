/*
 * Stand-in for the SDK's renamed copy of Gson's com.google.gson.JsonNull (also named JsonNull in
 * the code).
 */
package com.jalvolia.zoom.sdk.libs;

import com.google.gson.JsonNull;

public final class as extends am {
    /** JsonNull.INSTANCE */
    public static final am ˏ = new as();

    private as() {
        super(JsonNull.INSTANCE);
    }
}
