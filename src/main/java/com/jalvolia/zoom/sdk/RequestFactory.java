package com.jalvolia.zoom.sdk;

import com.jalvolia.zoom.sdk.libs.ai;
import com.jalvolia.zoom.sdk.libs.ao;
import com.jalvolia.zoom.sdk.libs.dm;
import com.jalvolia.zoom.sdk.libs.dq;
import com.jalvolia.zoom.sdk.libs.du;

import java.util.List;

/**
 * Builds the SDK's requests to its licence and event servers. Each carries the app's licence key
 * and the client header of ZoomAuthClient.buildHeader; a request cannot be built before the SDK
 * has been given its key, or for a bad URL.
 */
final class RequestFactory {

    static final class RequestException extends Exception {
        RequestException(String message) {
            super(message);
        }
    }

    private RequestFactory() {}

    // A JSON request also says so in its Content-Type.
    static dq.I newRequestBuilder(String url, Boolean json) throws RequestException {
        if (AppConfig.appToken == null) {
            throw new RequestException("ZoomSDK is not initialized");
        }
        try {
            dq.I builder = new dq.I()
                    .ॱ(url)
                    .ˊ("X-Device-License-Key", AppConfig.appToken)
                    .ˊ("User-Agent", ZoomAuthClient.buildHeader(AppConfig.appToken));
            return json ? builder.ˊ("Content-Type", "application/json") : builder;
        } catch (IllegalArgumentException e) {
            throw new RequestException(e.getMessage());
        }
    }

    static dq.I newBuilder(String url) throws RequestException {
        return newRequestBuilder(url, Boolean.FALSE);
    }

    static dq newJsonRequest(String url, ao json) throws RequestException {
        return newRequestBuilder(url, Boolean.TRUE).ˏ(du.ˏ(dm.ॱ("application/json; charset=utf-8"), json.toString())).ˎ();
    }

    static dq create(String url, List<EventCache.EventRecord> events) throws RequestException {
        String json = new ai().ˊ(events, events.getClass());
        return newRequestBuilder(url, Boolean.TRUE).ˏ(du.ˏ(dm.ॱ("application/json; charset=utf-8"), json)).ˎ();
    }
}
