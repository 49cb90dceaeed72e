/*
 * OkHttp callback for calls whose outcome does not matter: it ignores both a response and a
 * failure, doing nothing in either case.
 */
package com.jalvolia.zoom.sdk;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class EmptyCallback implements Callback {
    @Override
    public final void onResponse(Call call, Response response) throws IOException {
    }

    @Override
    public final void onFailure(Call call, IOException e) {
    }
}
