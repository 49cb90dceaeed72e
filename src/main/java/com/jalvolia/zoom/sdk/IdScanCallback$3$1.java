package com.jalvolia.zoom.sdk;

/**
 * Ends the session once the results fragment has animated out.
 */
final class IdScanCallback$3$1 implements Runnable {
    private IdScanCallback$3 task;

    IdScanCallback$3$1(IdScanCallback$3 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // The status comes from both the session result and the ID scan result.
        this.task.callback.this$0.finishSession(this.task.callback.this$0.sessionResult.getStatus(), this.task.callback.this$0.idScanResult.getZoomIDScanStatus());
    }
}
