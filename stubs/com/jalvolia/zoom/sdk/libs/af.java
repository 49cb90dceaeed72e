/*
 * Stand-in for the SDK's renamed copy of Gson's com.google.gson.GsonBuilder; hands on to the
 * served GsonBuilder.
 */
package com.jalvolia.zoom.sdk.libs;

import com.google.gson.GsonBuilder;

public final class af {
    private final GsonBuilder builder = new GsonBuilder();

    /** serializeNulls() */
    public af ˏ() {
        builder.serializeNulls();
        return this;
    }

    /** create() */
    public ai ˋ() {
        return new ai(builder);
    }
}
