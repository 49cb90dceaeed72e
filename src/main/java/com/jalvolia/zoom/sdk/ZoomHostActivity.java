/*
 * Shared state and contract between the session activity and its fragments. Fragments reach the
 * session through the abstract callbacks, while this class supplies camera-permission handling:
 * requestCameraPermission raises a flag that the subclass's focus and back handling consult until
 * clearPermissionRequestShowing drops it, and getCameraPermissionState combines the live
 * permission with a stored preference to tell a first refusal from a permanent one. initHost must
 * run after setContentView, since it looks up a view.
 */
package com.jalvolia.zoom.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Base of ZoomSessionBaseActivity, the session activity: the host that the session's fragments
 * cast getActivity() to.
 * It holds the capture session, the main-thread handler and the camera-permission state, and
 * declares the callbacks the fragments call; ZoomSessionBaseActivity implements them.
 */
abstract class ZoomHostActivity extends Activity {
    /**
     * Camera-permission state. The pre-enroll fragment gets it as its ordinal.
     */
    enum PermissionState {
        /**
         * The pre-enroll fragment receives ordinal(), so reordering these constants changes what
         * it reads.
         */
        GRANTED,
        NOT_GRANTED,
        /** Refused with "don't ask again": only the app's settings can grant it. */
        DENIED_PERMANENTLY
    }

    /** The capture session of this activity. */
    ZoomCaptureSession captureSession;
    /** Main-thread handler. */
    Handler mainHandler;
    /** Transition mask over the frame. */
    View transitionView;
    /** Set once the light monitor switches the session to low-light mode. */
    boolean lowLightMode;
    /** True while the system's camera-permission dialog is showing. */
    private boolean permissionRequestShowing;

    /** Context switch (focus loss). */
    abstract void onContextSwitch();
    /** The user refused the camera permission. */
    abstract void onCameraPermissionDenied();
    /** Face capture finished, successfully or not. */
    abstract void onFaceSessionFinished(boolean success, ZoomFaceBiometricMetrics metrics);
    /** The device is in landscape. */
    abstract void onLandscape();
    /** The session timed out. */
    abstract void onSessionTimeout();
    /** The face session started. */
    abstract void onFaceSessionStarted();
    /** The capture session could not start. */
    abstract void onCaptureSessionFailed();
    /** The camera reported an error. */
    abstract void onCameraError(String error);
    /** Back from the lockout screen. */
    abstract void onLockoutBack(boolean hardwareButton);
    /** Retry from the lockout screen. */
    abstract void onLockoutRetry(boolean locked);
    /** The outdated-version warning was acknowledged. */
    abstract void onVersionWarningDone();
    /** The retry instructions are done. */
    abstract void onRetryInstructionsDone();
    /** The retry instructions were cancelled. */
    abstract void onRetryInstructionsCancelled(boolean timedOut);
    /** Final success. */
    abstract void onSessionSuccess();
    /** The user cancelled. */
    abstract void onUserCancel(boolean hardwareButton);
    /** Start the session after the pre-enroll screens. */
    abstract void onPreEnrollDone();

    /**
     * The current camera-permission state.
     */
    PermissionState getCameraPermissionState() {
        // A granted permission wins regardless of the stored preference.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return PermissionState.GRANTED;
        }
        // Once asked (the session activity records it), a refusal the system no longer explains is
        // permanent.
        if (getSharedPreferences("zoom.sdk.settings", MODE_PRIVATE).getBoolean("cameraPermissionsShown", false)
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            // Example: preference true and no rationale gives DENIED_PERMANENTLY. With the
            // preference still false, as before the first request when the rationale is also
            // false, the answer is NOT_GRANTED.
            return PermissionState.DENIED_PERMANENTLY;
        }
        return PermissionState.NOT_GRANTED;
    }

    /**
     * True while the camera-permission dialog is showing.
     */
    boolean isPermissionRequestShowing() {
        return permissionRequestShowing;
    }

    /**
     * Clears the permission-dialog flag.
     */
    void clearPermissionRequestShowing() {
        // Called when the permission result arrives and when back or the custom cancel button
        // dismisses the request; after it, a focus loss counts as a context switch again.
        permissionRequestShowing = false;
    }

    /**
     * Set-up run first in onCreate's try.
     */
    void initHost() {
        // The no-argument Handler binds to the calling thread's Looper, so this has to run on the
        // main thread, as it does from onCreate.
        mainHandler = new Handler();
        // findViewById returns null before setContentView, which is why initHost has to follow it.
        transitionView = findViewById(R.id.transitionView);
    }

    /**
     * Asks for the camera permission (request code 0).
     */
    void requestCameraPermission() {
        // The flag is raised before the dialog opens, so the focus loss the dialog causes is not
        // taken as a context switch.
        permissionRequestShowing = true;
        // Request code 0 is the only one onRequestPermissionsResult handles.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
    }

    /**
     * Turning the device to landscape ends the session (the manifest hands rotations to the
     * activity instead of recreating it).
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape ends anything; other orientation changes pass through to super without
        // effect here.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onLandscape();
        }
    }

    /**
     * Low-light mode was switched on.
     */
    void applyLowLightMode() {
    }

    /**
     * Called as each face attempt lets go of the capture session. The host keeps the capture
     * session and the camera for the next attempt, which startZoomFragment() starts on them; only
     * the paths that end the session destroy it (ZoomSessionBaseActivity.destroyCaptureSession()).
     */
    void releaseResources() {
    }
}
