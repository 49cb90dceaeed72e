package com.jalvolia.zoom.sdk;

/**
 * Switches to ID scan mode after the face results animate out.
 */
final class FaceMapCallback$1$1 implements Runnable {
    private FaceMapCallback$1 task;

    FaceMapCallback$1$1(FaceMapCallback$1 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.callback.this$0.startIdScanMode();
    }
}
