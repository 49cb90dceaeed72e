/*
 * Holds the application context and hands it to HybridEncryptor.loadKeyFromAssets when run.
 */
package com.jalvolia.zoom.sdk;

import android.content.Context;

/**
 * Start-up task of a session activity: loads the public key that encrypts the FaceMap and IDScan.
 */
final class EncryptionKeyTask implements Runnable {
    private final Context context;

    EncryptionKeyTask(Context context) {
        // The application context outlives the activity, so the task keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    @Override
    public final void run() {
        HybridEncryptor.loadKeyFromAssets(context);
    }
}
