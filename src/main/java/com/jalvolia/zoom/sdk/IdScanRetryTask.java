/*
 * Holds the callback and the retry mode. When run, it shows failure on the results fragment and
 * passes itself to IdScanRetryScreenTask, which reads both fields.
 */
package com.jalvolia.zoom.sdk;

/**
 * Starts an ID scan retry by animating the results fragment out. The retry side comes from mode.
 */
final class IdScanRetryTask implements Runnable {
    final ZoomSessionBaseActivity.IdScanCallback callback;
    /**
     * Decides the side for an ID card retry; a passport ignores it.
     */
    final ZoomIDScanRetryMode mode;

    IdScanRetryTask(ZoomSessionBaseActivity.IdScanCallback callback, ZoomIDScanRetryMode mode) {
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // resultsFragment must be non-null here, because it is dereferenced without a check.
        this.callback.activity().resultsFragment.showResult(false, new IdScanRetryScreenTask(this));
    }
}
