/*
 * Reads an id string from the SDK's private preferences, making and saving a random UUID on first
 * use. needsInit only checks for it, while buildSessionId also caches the result in the static
 * sessionId.
 */
package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device's identity that the capture session hands to the native layer as its auth id. It is
 * made once per installation and kept in the SDK's preferences.
 */
final class DeviceIdentity {
    /**
     * Null until buildSessionId has run in this process.
     */
    static String sessionId;

    /** True until this installation has an identity. */
    static boolean needsInit(Context context) {
        return preferences(context).getString("deviceIdentity", null) == null;
    }

    static String buildSessionId(Context context) {
        SharedPreferences preferences = preferences(context);
        sessionId = preferences.getString("deviceIdentity", null);
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so a following call reads the same id.
            preferences.edit().putString("deviceIdentity", sessionId).apply();
        }
        return sessionId;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("zoom.sdk.settings", Context.MODE_PRIVATE);
    }
}
