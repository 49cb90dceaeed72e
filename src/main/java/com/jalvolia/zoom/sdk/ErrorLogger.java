/*
 * Writes a throwable and its stack trace to the Android log under one tag.
 */
package com.jalvolia.zoom.sdk;

import android.util.Log;

/**
 * Logs errors that the SDK handles.
 */
final class ErrorLogger {
    private ErrorLogger() {}

    static void log(Throwable throwable) {
        // String.valueOf turns a null message into the text null, because Log rejects a null
        // message.
        Log.e("ZoomSDK", String.valueOf(throwable.getMessage()), throwable);
    }
}
