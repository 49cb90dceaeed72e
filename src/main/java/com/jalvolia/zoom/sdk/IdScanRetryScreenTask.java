/*
 * Runs after the ID scan result animates out, reaching the activity through IdScanRetryTask's
 * callback. At five or more attempts it ends the session with the current face and ID statuses.
 * Otherwise it sets the ID type, side and instructions from the last result and the retry mode,
 * and brings back the camera and capture controls. It then schedules IdScanRetryResultsRemovalTask
 * to drop the old results fragment a second later.
 */
package com.jalvolia.zoom.sdk;

import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Runs once the results fragment has animated out. It either ends the session or resets the
 * capture screen for another ID scan attempt.
 */
final class IdScanRetryScreenTask implements Runnable {
    final IdScanRetryTask task;

    IdScanRetryScreenTask(IdScanRetryTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Give up and finish the session after too many ID scan attempts
        if (this.task.callback.activity().idScanAttempts >= 5) {
            // Both statuses come from the last results held on the activity, so sessionResult and
            // idScanResult must be set before this runs. This class only reads idScanAttempts; the
            // limit of five takes effect only if the count is raised elsewhere.
            this.task.callback.activity().finishSession(this.task.callback.activity().sessionResult.getStatus(), this.task.callback.activity().idScanResult.getZoomIDScanStatus());
        } else {
            this.task.callback.activity().reuseIdScanMetrics = true;
            this.task.callback.activity().retryMode = this.task.mode;
            // A passport always restarts on the front side. Any other type is treated as an ID
            // card, and only BACK retry mode resumes on the back side.
            if (this.task.callback.activity().idScanResult.getZoomIDType() == ZoomIDType.PASSPORT) {
                this.task.callback.activity().idType = ZoomIDType.PASSPORT;
                this.task.callback.activity().idCaptureRectangle.setImageResource(ZoomSDK.currentCustomization.idScanCustomization.captureScreenPassportFrameImage);
                this.task.callback.activity().idScanCaptureInstructionsText.setText(R.string.zoom_idscan_capture_passport_instruction_message);
                this.task.callback.activity().idSide = ZoomSessionBaseActivity.IdSide.FRONT;
            } else {
                this.task.callback.activity().idType = ZoomIDType.ID_CARD;
                this.task.callback.activity().idCaptureRectangle.setImageResource(ZoomSDK.currentCustomization.idScanCustomization.captureScreenIDCardFrameImage);
                // Worked case: an ID card result with mode BACK shows the back-side message and
                // sets idSide to BACK. Mode FRONT, or any other mode, sets FRONT.
                if (this.task.mode == ZoomIDScanRetryMode.BACK) {
                    this.task.callback.activity().idScanCaptureInstructionsText.setText(R.string.zoom_idscan_capture_id_card_back_instruction_message);
                    this.task.callback.activity().idSide = ZoomSessionBaseActivity.IdSide.BACK;
                } else {
                    this.task.callback.activity().idScanCaptureInstructionsText.setText(R.string.zoom_idscan_capture_id_card_front_instruction_message);
                    this.task.callback.activity().idSide = ZoomSessionBaseActivity.IdSide.FRONT;
                }
            }

            // The fade-in takes 500 ms, so it has finished before the one-second delayed removal
            // below.
            this.task.callback.activity().idScanLayout.animate().alpha(1.0F).setDuration(500L).setStartDelay(0L).setInterpolator(new DecelerateInterpolator());
            // The type picker is hidden and the camera and capture controls are shown.
            this.task.callback.activity().idScanTypeLayout.setVisibility(View.INVISIBLE);
            this.task.callback.activity().idScanCameraLayout.setVisibility(View.VISIBLE);
            this.task.callback.activity().idScanInterfaceLayout.setVisibility(View.VISIBLE);
            // The review screen is hidden and the shutter re-enabled so a new picture can be
            // taken.
            this.task.callback.activity().showReviewScreen(false);
            this.task.callback.activity().takePictureButton.setEnabled(true);
            // Skips removal if the fragment is already gone or the activity is finishing.
            if (this.task.callback.activity().resultsFragment != null && !this.task.callback.activity().isFinishing()) {
                (new Handler()).postDelayed(new IdScanRetryResultsRemovalTask(this), 1000L);
            }

        }
    }
}
