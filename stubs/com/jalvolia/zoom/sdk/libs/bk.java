/*
 * Stand-in for the SDK's renamed copy of Gson's com.google.gson.internal.Primitives (also named
 * Primitives in the code); hands on to the served one.
 */
package com.jalvolia.zoom.sdk.libs;

import com.google.gson.internal.Primitives;

public final class bk {
    private bk() {}

    /** wrap(Class) */
    public static <T> Class<T> ॱ(Class<T> type) {
        return Primitives.wrap(type);
    }
}
