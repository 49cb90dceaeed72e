/*
 * Stand-in for the SDK's renamed copy of Gson's com.google.gson.JsonObject; hands on to the served
 * JsonObject.
 */
package com.jalvolia.zoom.sdk.libs;

import com.google.gson.JsonObject;

public final class ao extends am {
    public ao() {
        super(new JsonObject());
    }

    /** addProperty(String, String) */
    public void ˏ(String name, String value) {
        ((JsonObject) element).addProperty(name, value);
    }

    /** add(String, JsonElement) */
    public void ˎ(String name, am value) {
        ((JsonObject) element).add(name, value.element);
    }

    /** addProperty(String, Number) */
    public void ˋ(String name, Number value) {
        ((JsonObject) element).addProperty(name, value);
    }
}
