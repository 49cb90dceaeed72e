/*
 * A Runnable that, when run, asks the ZoomAuthClient instance for the stored context to upload the
 * stored payload, passing includeExtra through unchanged. All three fields are fixed at
 * construction, so one instance always sends the same report.
 */
package com.jalvolia.zoom.sdk;

import android.content.Context;

/**
 * Sends a session report to the licence server. Its tags and event names are kept as two-char
 * codes whose table is not in this tree: encode and decode translate nothing and throw.
 */
final class ReportBuilder implements Runnable {
    private final Context context;
    private final EncryptedPayload payload;
    private final boolean includeExtra;

    ReportBuilder(Context context, EncryptedPayload payload, boolean includeExtra) {
        this.context = context;
        this.payload = payload;
        this.includeExtra = includeExtra;
    }

    @Override
    public void run() {
        // The anonymous callback overrides nothing, so this class takes no action on the upload's
        // outcome.
        ZoomAuthClient.getInstance(context).upload(payload, includeExtra, new ZoomAuthClient.UploadCallback() {});
    }

    static String encode(String text) {
        throw new UnsupportedOperationException("hidden string: no code table");
    }

    static String decode(String code) {
        throw new UnsupportedOperationException("hidden string: no code table");
    }
}
