/*
 * Runs when the RIPPLE_OUT mask fade over the face frame ends. Unless the back camera is usable,
 * it gives the session's camera container zero-sized RelativeLayout params whose margins are that
 * container's current left, top, right and bottom coordinates.
 */
package com.jalvolia.zoom.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

final class RippleOutEndListener extends AnimatorListenerAdapter {
    private ZoomSessionBaseActivity sessionActivity;
    private Activity activity;

    /**
     * In the shown call both arguments are the same session activity, once typed for its
     * cameraContainer field and once as a plain Activity for the back-camera check.
     */
    RippleOutEndListener(ZoomSessionBaseActivity sessionActivity, Activity activity) {
        this.sessionActivity = sessionActivity;
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        try {
            // The back-camera check and the layout update run inside the try, so any exception is
            // logged and never escapes the animation callback.
            if (!AbstractCameraView.isBackCameraUsable(this.activity)) {
                // Replaces the container's params with margins copied from its current left, top,
                // right and bottom edges.
                ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(0, 0);
                // Example: edges at 67, 10, 1012 and 1270 px become left, top, right and bottom
                // margins of 67, 10, 1012 and 1270 px.
                params.setMargins(this.sessionActivity.cameraContainer.getLeft(), this.sessionActivity.cameraContainer.getTop(), this.sessionActivity.cameraContainer.getRight(), this.sessionActivity.cameraContainer.getBottom());
                this.sessionActivity.cameraContainer.setLayoutParams(params);
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
