package com.jalvolia.zoom.sdk;

/**
 * Animates the face results out, then starts ID scan mode.
 */
final class FaceMapSuccessTask implements Runnable {
    final ZoomSessionBaseActivity.Z callback;

    FaceMapSuccessTask(ZoomSessionBaseActivity.Z callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        // If there is no results fragment, this does nothing and ID scan mode is never started.
        if (this.callback.outer$0$().ᐧ != null) {
            this.callback.outer$0$().ᐧ.showResult(true, new IdScanStartTask(this));
        }

    }
}
