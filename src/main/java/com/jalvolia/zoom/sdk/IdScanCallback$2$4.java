package com.jalvolia.zoom.sdk;

import android.os.Handler;
import android.view.animation.DecelerateInterpolator;

/**
 * Runs once the results fragment has animated out. It either ends the session or resets the
 * capture screen for another ID scan attempt.
 */
final class IdScanCallback$2$4 implements Runnable {
    final IdScanCallback$2 task;

    IdScanCallback$2$4(IdScanCallback$2 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Give up and finish the session after too many ID scan attempts
        if (this.task.callback.this$0.idScanAttempts >= 5) {
            this.task.callback.this$0.finishSession(this.task.callback.this$0.sessionResult.getStatus(), this.task.callback.this$0.idScanResult.getZoomIDScanStatus());
        } else {
            this.task.callback.this$0.reuseIdScanMetrics = true;
            this.task.callback.this$0.retryMode = this.task.mode;
            // A passport always restarts on the front side. Any other type is treated as an ID
            // card, and only BACK retry mode resumes on the back side.
            if (this.task.callback.this$0.idScanResult.getZoomIDType() == ZoomIDType.PASSPORT) {
                this.task.callback.this$0.idType = ZoomIDType.PASSPORT;
                this.task.callback.this$0.idCaptureRectangle.setImageResource(ZoomSDK.customization.idScanCustomization.captureScreenPassportFrameImage);
                this.task.callback.this$0.idScanCaptureInstructionsText.setText(R.string.zoom_idscan_capture_passport_instruction_message);
                this.task.callback.this$0.idSide = ZoomSessionBaseActivity.IdSide.FRONT;
            } else {
                this.task.callback.this$0.idType = ZoomIDType.ID_CARD;
                this.task.callback.this$0.idCaptureRectangle.setImageResource(ZoomSDK.customization.idScanCustomization.captureScreenIDCardFrameImage);
                if (this.task.mode == ZoomIDScanRetryMode.BACK) {
                    this.task.callback.this$0.idScanCaptureInstructionsText.setText(R.string.zoom_idscan_capture_id_card_front_instruction_message);
                    this.task.callback.this$0.idSide = ZoomSessionBaseActivity.IdSide.BACK;
                } else {
                    this.task.callback.this$0.idScanCaptureInstructionsText.setText(R.string.zoom_idscan_capture_id_card_front_instruction_message);
                    this.task.callback.this$0.idSide = ZoomSessionBaseActivity.IdSide.FRONT;
                }
            }

            // The fade-in takes 500 ms, so it has finished before the one-second delayed removal
            // below.
            this.task.callback.this$0.idScanLayout.animate().alpha(1.0F).setDuration(500L).setStartDelay(0L).setInterpolator(new DecelerateInterpolator());
            // 4 is INVISIBLE and 0 is VISIBLE: the type picker is hidden and the camera and
            // capture controls are shown.
            this.task.callback.this$0.idScanTypeLayout.setVisibility(4);
            this.task.callback.this$0.idScanCameraLayout.setVisibility(0);
            this.task.callback.this$0.idScanInterfaceLayout.setVisibility(0);
            this.task.callback.this$0.showReviewScreen(false);
            this.task.callback.this$0.takePictureButton.setEnabled(true);
            // Skips removal if the fragment is already gone or the activity is finishing.
            if (this.task.callback.this$0.resultsFragment != null && !this.task.callback.this$0.isFinishing()) {
                (new Handler()).postDelayed(new IdScanCallback$2$4$1(this), 1000L);
            }

        }
    }
}
