package com.jalvolia.zoom.sdk;

/**
 * Animates the results fragment out with true, then finishes the session.
 */
final class bg$V$3 implements Runnable {
    final ZoomSessionBaseActivity.V callback;

    bg$V$3(ZoomSessionBaseActivity.V callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.outer$0$().ᐧ.showResult(true, new bg$V$3$1(this));
    }
}
