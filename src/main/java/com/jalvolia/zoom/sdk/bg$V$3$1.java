package com.jalvolia.zoom.sdk;

/**
 * Ends the session once the results fragment has animated out.
 */
final class bg$V$3$1 implements Runnable {
    private bg$V$3 task;

    bg$V$3$1(bg$V$3 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // The status comes from both the session result and the ID scan result.
        this.task.callback.outer$0$().ˊ(this.task.callback.outer$0$().ॱͺ.getStatus(), this.task.callback.outer$0$().ͺॱ.getZoomIDScanStatus());
    }
}
