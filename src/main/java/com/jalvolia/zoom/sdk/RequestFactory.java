/*
 * Static helpers that build OkHttp requests. newRequestBuilder checks that a licence key is
 * stored, then sets the URL and the two key-derived headers; the other three methods build on it,
 * and the two POST helpers add a JSON body.
 */
package com.jalvolia.zoom.sdk;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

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
    static Request.Builder newRequestBuilder(String url, Boolean json) throws RequestException {
        // Checked before the URL is parsed, so a request made before initialisation reports this
        // message even when the URL is also malformed.
        if (AppConfig.appToken == null) {
            throw new RequestException("ZoomSDK is not initialized");
        }
        try {
            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .header("X-Device-License-Key", AppConfig.appToken)
                    .header("User-Agent", ZoomAuthClient.buildHeader(AppConfig.appToken));
            // json is unboxed here, so a null Boolean would throw NullPointerException; newBuilder
            // and the two POST helpers always pass Boolean.FALSE or Boolean.TRUE.
            return json ? builder.header("Content-Type", "application/json") : builder;
        } catch (IllegalArgumentException e) {
            throw new RequestException(e.getMessage());
        }
    }

    static Request.Builder newBuilder(String url) throws RequestException {
        return newRequestBuilder(url, Boolean.FALSE);
    }

    static Request newJsonRequest(String url, JsonObject json) throws RequestException {
        return newRequestBuilder(url, Boolean.TRUE).post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())).build();
    }

    static Request create(String url, List<EventCache.EventRecord> events) throws RequestException {
        // Gson is given the list's runtime class, so the events are written as one JSON array in
        // list order.
        String json = new Gson().toJson(events, events.getClass());
        return newRequestBuilder(url, Boolean.TRUE).post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build();
    }
}
