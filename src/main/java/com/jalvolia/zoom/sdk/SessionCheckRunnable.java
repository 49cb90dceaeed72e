/*
 * Starts the host activity's capture session once the fragment is attached, and tells the activity
 * when the start fails; the fragment posts it 20 ms after building its view.
 */
package com.jalvolia.zoom.sdk;

import android.content.Context;

final class SessionCheckRunnable implements Runnable {
    private ZoomAuthFragment fragment;
    private Context context;
    SessionCheckRunnable(ZoomAuthFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }
    @Override
    public final void run() {
        // A fragment removed before this delayed task ran does nothing.
        if (!this.fragment.isAdded()) return;

        ZoomHostActivity hostActivity = (ZoomHostActivity) this.fragment.getActivity();
        ZoomCaptureSession session = (hostActivity != null) ? hostActivity.captureSession : null;
        if (session != null) {
            if (!session.start(context)) {
                // The activity is read again after start, so a fragment that has lost its activity
                // skips the failure callback.
                hostActivity = (ZoomHostActivity) this.fragment.getActivity();
                if (hostActivity != null) hostActivity.onCaptureSessionFailed();
            }
        }
    }
}
