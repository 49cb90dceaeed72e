package com.jalvolia.zoom.sdk;

/**
 * Animates the results fragment out with true, then finishes the session.
 */
final class IdScanCallback$3 implements Runnable {
    final ZoomSessionBaseActivity.IdScanCallback callback;

    IdScanCallback$3(ZoomSessionBaseActivity.IdScanCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.this$0.resultsFragment.animateOut(true, new IdScanCallback$3$1(this));
    }
}
