package com.jalvolia.zoom.sdk;

/**
 * Starts an ID scan retry by animating the results fragment out. The retry side comes from mode.
 */
final class IdScanRetryTask implements Runnable {
    final ZoomSessionBaseActivity.V callback;
    final ZoomIDScanRetryMode mode;

    IdScanRetryTask(ZoomSessionBaseActivity.V callback, ZoomIDScanRetryMode mode) {
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // resultsFragment must be non-null here, because it is dereferenced without a check.
        this.callback.outer$0$().ᐧ.showResult(false, new IdScanRetryScreenTask(this));
    }
}
