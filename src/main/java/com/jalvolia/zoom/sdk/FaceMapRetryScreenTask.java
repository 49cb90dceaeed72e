/*
 * Runs after the failed-scan result has animated out, reaching the activity through
 * FaceMapRetryTask's callback. It adds a lockout or instructions fragment to the signup container,
 * or restarts the capture directly. It then schedules FaceMapRetryResultsRemovalTask to take the
 * old results fragment away one second later. LockoutTracker and the flags in
 * ZoomSDK.currentCustomization decide which branch runs.
 */
package com.jalvolia.zoom.sdk;

import android.os.Bundle;
import android.os.Handler;

/**
 * Picks the next screen after a failed face scan: lockout, retry instructions, or an immediate
 * restart.
 */
final class FaceMapRetryScreenTask implements Runnable {
    final FaceMapRetryTask task;

    FaceMapRetryScreenTask(FaceMapRetryTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Lockout applies only if it is active and the lockout screen is enabled; otherwise the
        // code falls through to retry.
        if (LockoutTracker.isLockedOut(this.task.callback.activity()) && ZoomSDK.currentCustomization.showLockoutScreen) {
            // The end time from LockoutTracker goes into the fragment's arguments, so it survives
            // the fragment being recreated.
            long lockoutEndTime = LockoutTracker.getLockoutMillis(this.task.callback.activity());
            LockoutFragment lockoutFragment = new LockoutFragment();
            Bundle arguments = new Bundle();
            arguments.putLong("lockout_end_time", lockoutEndTime);
            arguments.putBoolean("after_zoom", false);
            lockoutFragment.setArguments(arguments);
            // Plain commit() here throws if the activity state is already saved, unlike the
            // delayed removal below.
            this.task.callback.activity().getFragmentManager().beginTransaction().setCustomAnimations(R.animator.zoom_no_delay_fade_in, 0).add(this.task.callback.activity().signupContainerId, lockoutFragment, "LockZoom").commit();
        } else if (ZoomSDK.currentCustomization.showReadyScreen || ZoomSDK.currentCustomization.showRetryIdealImageScreen || ZoomSDK.currentCustomization.showRetryFaceAngleScreen || ZoomSDK.currentCustomization.showRetryLightingScreen) {
            // Only the retry-screen branch records a failure, so the lockout and direct-restart
            // branches never do.
            LockoutTracker.recordEvent(this.task.callback.activity());
            // Any one of the four screen flags is enough to show the instructions screen, which is
            // built with both of its argument flags false.
            InstructionsScreen retryScreen = new InstructionsScreen();
            Bundle retryArguments = new Bundle();
            retryArguments.putBoolean("RetryWarningFlag", false);
            retryArguments.putBoolean("zoomTimeout", false);
            retryScreen.setArguments(retryArguments);
            // The activity keeps this reference so it can reach the retry screen after the
            // transaction is committed.
            this.task.callback.activity().retryScreen = retryScreen;
            this.task.callback.activity().getFragmentManager().beginTransaction().setCustomAnimations(R.animator.zoom_no_delay_fade_in, 0).add(this.task.callback.activity().signupContainerId, this.task.callback.activity().retryScreen, "RetryZoom").commit();
        } else {
            // With every screen flag off, the capture restarts at once with no screen in between.
            ZoomSessionBaseActivity.prepareZoomRestart(this.task.callback.activity());
            this.task.callback.activity().startZoomFragment();
        }

        // The new screen is added before the old results are removed, so the container never shows
        // empty.
        if (this.task.callback.activity().resultsFragment != null && !this.task.callback.activity().isFinishing()) {
            (new Handler()).postDelayed(new FaceMapRetryResultsRemovalTask(this), 1000L);
        }

    }
}
