package com.jalvolia.zoom.sdk;

/**
 * Animates the results fragment out with true, then finishes the session.
 */
final class IdScanSuccessTask implements Runnable {
    final ZoomSessionBaseActivity.V callback;

    IdScanSuccessTask(ZoomSessionBaseActivity.V callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.outer$0$().ᐧ.showResult(true, new IdScanSuccessEndTask(this));
    }
}
