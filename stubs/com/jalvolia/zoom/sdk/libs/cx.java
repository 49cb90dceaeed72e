/*
 * Stand-in for the SDK's renamed copy of OkHttp 3's okhttp3.Callback, in the shape the SDK's
 * shrinker left it: without the Call parameter. dn.Call bridges it to the served Callback.
 */
package com.jalvolia.zoom.sdk.libs;

import java.io.IOException;

public interface cx {
    /** onResponse */
    void ˊ(dr response) throws IOException;

    /** onFailure */
    void ˊ(IOException e);
}
