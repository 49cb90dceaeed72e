/*
 * Starts the fragment's light monitor with the fragment as low-light listener, against the host
 * activity's capture session; the fragment posts it 85 ms after building its view.
 */
package com.jalvolia.zoom.sdk;

final class StartProcessorRunnable implements Runnable {
    private ZoomAuthFragment fragment;
    StartProcessorRunnable(ZoomAuthFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void run() {
        ZoomHostActivity hostActivity = (ZoomHostActivity) this.fragment.getActivity();
        ZoomCaptureSession session = (hostActivity != null) ? hostActivity.captureSession : null;
        // lightMonitor is null until its background init finishes and again after releaseSession,
        // so a run outside that window does nothing.
        if (this.fragment.isAdded() && !this.fragment.isHidden() && this.fragment.lightMonitor != null && session != null) {
            this.fragment.lightMonitor.start(this.fragment.listener, session);
        }
    }
}
