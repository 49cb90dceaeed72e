/*
 * Reaches the activity through FaceMapSuccessTask's callback and calls startIdScanMode when run.
 */
package com.jalvolia.zoom.sdk;

/**
 * Switches to ID scan mode after the face results animate out.
 */
final class IdScanStartTask implements Runnable {
    private FaceMapSuccessTask task;

    IdScanStartTask(FaceMapSuccessTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.callback.activity().startIdScanMode();
    }
}
