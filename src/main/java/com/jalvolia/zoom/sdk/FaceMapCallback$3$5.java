package com.jalvolia.zoom.sdk;

import android.os.Bundle;
import android.os.Handler;

/**
 * Picks the next screen after a failed face scan: lockout, retry instructions, or an immediate
 * restart.
 */
final class FaceMapCallback$3$5 implements Runnable {
    final FaceMapCallback$3 task;

    FaceMapCallback$3$5(FaceMapCallback$3 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Lockout applies only if it is active and the lockout screen is enabled; otherwise the
        // code falls through to retry.
        if (LockoutTracker.isLockedOut(this.task.callback.this$0) && ZoomSDK.customization.showLockoutScreen) {
            long lockoutEndTime = LockoutTracker.getLockoutEndTime(this.task.callback.this$0);
            LockoutFragment lockoutFragment = new LockoutFragment();
            Bundle arguments = new Bundle();
            arguments.putLong("lockout_end_time", lockoutEndTime);
            arguments.putBoolean("after_zoom", false);
            lockoutFragment.setArguments(arguments);
            // Plain commit() here throws if the activity state is already saved, unlike the
            // delayed removal below.
            this.task.callback.this$0.getFragmentManager().beginTransaction().setCustomAnimations(R.animator.zoom_no_delay_fade_in, 0).add(this.task.callback.this$0.signupContainerId, lockoutFragment, "LockZoom").commit();
        } else if (ZoomSDK.customization.showRetryScreen || ZoomSDK.customization.showRetryIdealImage || ZoomSDK.customization.showRetryInstructions || ZoomSDK.customization.showRetryTimeoutMessage) {
            // Only the retry-screen branch records a failure, so the lockout and direct-restart
            // branches never do.
            LockoutTracker.recordFailure(this.task.callback.this$0);
            ZoomSessionBaseActivity activity = this.task.callback.this$0;
            InstructionsScreen retryScreen = new InstructionsScreen();
            Bundle retryArguments = new Bundle();
            retryArguments.putBoolean("RetryWarningFlag", false);
            retryArguments.putBoolean("zoomTimeout", false);
            retryScreen.setArguments(retryArguments);
            activity.interstitialFragment = retryScreen;
            this.task.callback.this$0.getFragmentManager().beginTransaction().setCustomAnimations(R.animator.zoom_no_delay_fade_in, 0).add(this.task.callback.this$0.signupContainerId, this.task.callback.this$0.interstitialFragment, "RetryZoom").commit();
        } else {
            ZoomSessionBaseActivity.prepareZoomRestart(this.task.callback.this$0);
            this.task.callback.this$0.startZoomFragment();
        }

        // The new screen is added before the old results are removed, so the container never shows
        // empty.
        if (this.task.callback.this$0.resultsFragment != null && !this.task.callback.this$0.isFinishing()) {
            (new Handler()).postDelayed(new FaceMapCallback$3$5$3(this), 1000L);
        }

    }
}
