/*
 * Stand-in for the SDK's renamed copy of Gson's com.google.gson.internal.bind.JsonTreeWriter; hands
 * on to the served one.
 */
package com.jalvolia.zoom.sdk.libs;

import com.google.gson.internal.bind.JsonTreeWriter;

public final class bo extends ck {
    public bo() {
        super(new JsonTreeWriter());
    }

    /** get() */
    public am ˎ() {
        return new am(((JsonTreeWriter) writer).get());
    }
}
