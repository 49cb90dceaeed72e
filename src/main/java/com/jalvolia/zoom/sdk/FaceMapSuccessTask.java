/*
 * Shows success on the activity's results fragment and passes itself to IdScanStartTask. That task
 * uses this callback to switch the activity into ID scan mode after the animation.
 */
package com.jalvolia.zoom.sdk;

/**
 * Animates the face results out, then starts ID scan mode.
 */
final class FaceMapSuccessTask implements Runnable {
    final ZoomSessionBaseActivity.FaceMapCallback callback;

    FaceMapSuccessTask(ZoomSessionBaseActivity.FaceMapCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        // If there is no results fragment, this does nothing and ID scan mode is never started.
        if (this.callback.activity().resultsFragment != null) {
            this.callback.activity().resultsFragment.showResult(true, new IdScanStartTask(this));
        }

    }
}
