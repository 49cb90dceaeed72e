/*
 * Shows success on the activity's results fragment and hands itself to IdScanSuccessEndTask, which
 * ends the session once the animation finishes.
 */
package com.jalvolia.zoom.sdk;

/**
 * Animates the results fragment out with true, then finishes the session.
 */
final class IdScanSuccessTask implements Runnable {
    final ZoomSessionBaseActivity.IdScanCallback callback;

    IdScanSuccessTask(ZoomSessionBaseActivity.IdScanCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.activity().resultsFragment.showResult(true, new IdScanSuccessEndTask(this));
    }
}
