package com.jalvolia.zoom.sdk;

/**
 * Animates the face results out, then starts ID scan mode.
 */
final class FaceMapCallback$1 implements Runnable {
    final ZoomSessionBaseActivity.FaceMapCallback callback;

    FaceMapCallback$1(ZoomSessionBaseActivity.FaceMapCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        // If there is no results fragment, this does nothing and ID scan mode is never started.
        if (this.callback.this$0.resultsFragment != null) {
            this.callback.this$0.resultsFragment.animateOut(true, new FaceMapCallback$1$1(this));
        }

    }
}
