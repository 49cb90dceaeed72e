/*
 * Stand-in for the SDK's renamed copy of OkHttp 3's okhttp3.ConnectionSpec: its constant
 * MODERN_TLS, the served one.
 */
package com.jalvolia.zoom.sdk.libs;

import okhttp3.ConnectionSpec;

public final class db {
    private db() {}

    /** ConnectionSpec.MODERN_TLS */
    public static final ConnectionSpec ˏ = ConnectionSpec.MODERN_TLS;
}
