/*
 * Builds a new metrics object and posts a PostMetricsRunnable to the main handler of the fragment
 * that owns the callback, so the success result reaches the host activity on the main thread.
 */
package com.jalvolia.zoom.sdk;

final class ProcessResultRunnable implements Runnable {
    private byte[] bytes;
    /**
     * Package-visible because PostMetricsRunnable reads it when the posted task runs.
     */
    final ZoomHostActivity activity;
    private ZoomAuthFragment.SessionCallback callback;

    ProcessResultRunnable(ZoomAuthFragment.SessionCallback callback, ZoomHostActivity activity, byte[] bytes) {
        this.callback = callback;
        this.activity = activity;
        this.bytes = bytes;
    }

    @Override
    public final void run() {
        ZoomFaceBiometricMetrics metrics = new ZoomFaceBiometricMetrics();
        this.callback.fragment.mainHandler.post(new PostMetricsRunnable(this, metrics));
    }
}
