/*
 * Stand-in for the SDK's renamed copy of Gson's com.google.gson.JsonArray; hands on to the served
 * JsonArray.
 */
package com.jalvolia.zoom.sdk.libs;

import com.google.gson.JsonArray;

public final class ak extends am {
    public ak() {
        super(new JsonArray());
    }

    /** add(String) */
    public void ˋ(String value) {
        ((JsonArray) element).add(value);
    }
}
