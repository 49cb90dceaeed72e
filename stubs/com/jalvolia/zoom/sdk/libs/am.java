/*
 * Stand-in for the SDK's renamed copy of Gson's com.google.gson.JsonElement: holds a served Gson
 * element.
 */
package com.jalvolia.zoom.sdk.libs;

import com.google.gson.JsonElement;

public class am {
    final JsonElement element;

    am(JsonElement element) {
        this.element = element;
    }

    @Override
    public String toString() {
        return element.toString();
    }
}
