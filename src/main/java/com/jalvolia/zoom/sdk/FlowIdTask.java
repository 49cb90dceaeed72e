/*
 * Calls ZoomCaptureSession.generateFlowId when run, for use as a start-up Runnable.
 */
package com.jalvolia.zoom.sdk;

/**
 * Start-up task of a session activity: gives the session flow a new id.
 */
final class FlowIdTask implements Runnable {
    @Override
    public final void run() {
        ZoomCaptureSession.generateFlowId();
    }
}
