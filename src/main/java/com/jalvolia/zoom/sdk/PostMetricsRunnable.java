/*
 * Delivers a successful face-session result, with its metrics object, to the host activity held by
 * the ProcessResultRunnable that created this task.
 */
package com.jalvolia.zoom.sdk;

final class PostMetricsRunnable implements Runnable {
    private ProcessResultRunnable parent;
    private ZoomFaceBiometricMetrics metrics;

    PostMetricsRunnable(ProcessResultRunnable parent, ZoomFaceBiometricMetrics metrics) {
        this.parent = parent;
        this.metrics = metrics;
    }
    @Override
    public final void run() {
        this.parent.activity.onFaceSessionFinished(true, this.metrics);
    }
}
