/*
 * Runs after IdScanSuccessTask's result animation. It calls finishSession with the activity's
 * current face and ID scan statuses, read through that task's callback.
 */
package com.jalvolia.zoom.sdk;

/**
 * Ends the session once the results fragment has animated out.
 */
final class IdScanSuccessEndTask implements Runnable {
    private IdScanSuccessTask task;

    IdScanSuccessEndTask(IdScanSuccessTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // The status comes from both the session result and the ID scan result.
        this.task.callback.activity().finishSession(this.task.callback.activity().sessionResult.getStatus(), this.task.callback.activity().idScanResult.getZoomIDScanStatus());
    }
}
