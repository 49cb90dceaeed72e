/*
 * Static SDK state. initialize stores the licence key, starts the licence check and sets status
 * from its answer, and getStatus reads that status, adding the lockout check on every call. The
 * class also carries the shared customization and image for the next session and builds the
 * User-Agent string.
 */
package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.os.Build;

/**
 * The SDK's public entry point: its set-up and the customization that every screen reads.
 */
public final class ZoomSDK {
    /**
     * Told whether the licence check let the SDK initialise.
     */
    public interface InitializeCallback {
        void onCompletion(boolean successful);
    }

    /**
     * Volatile because the licence callback may write it on another thread while getStatus reads
     * it.
     */
    private static volatile ZoomSDKStatus status = ZoomSDKStatus.NEVER_INITIALIZED;

    /**
     * Initialises the SDK with the app's licence key: the key is checked with the licence server,
     * and getStatus answers from the outcome. If the check cannot be made the licence is refused.
     */
    public static void initialize(Context context, String licenseKey, final InitializeCallback callback) {
        final Context appContext = context.getApplicationContext();
        AppConfig.appToken = licenseKey;
        // Reset first, so a second initialize reports NEVER_INITIALIZED until the new check
        // answers, rather than the previous outcome.
        status = ZoomSDKStatus.NEVER_INITIALIZED;
        ZoomAuthClient.ResultCallback licenceCallback = new ZoomAuthClient.ResultCallback() {
            @Override
            public void onResult(ZoomAuthClient.AuthStatus authStatus) {
                // A null answer means the check could not complete and maps to NETWORK_ISSUES; a
                // non-null answer maps by its success flag.
                status = authStatus == null ? ZoomSDKStatus.NETWORK_ISSUES
                        : authStatus.success ? ZoomSDKStatus.INITIALIZED
                        : ZoomSDKStatus.INVALID_DEVICE_LICENSE_KEY_IDENTIFIER;
                if (callback != null) {
                    callback.onCompletion(status == ZoomSDKStatus.INITIALIZED);
                }
            }
        };
        try {
            ZoomAuthClient.getInstance(appContext).authenticate(appContext, licenceCallback);
            LockoutTracker.init(appContext);
            SessionStatusHistory.initialize(appContext);
        } catch (RuntimeException | LinkageError e) {
            // LinkageError is caught too, UnsatisfiedLinkError among them. The callback then runs
            // at once on this thread with a new AuthStatus(false, false), which is non-null and so
            // never maps to NETWORK_ISSUES.
            ErrorLogger.log(e);
            licenceCallback.onResult(new ZoomAuthClient.AuthStatus(false, false));
        }
    }

    /**
     * The SDK's state: INITIALIZED once its licence was accepted, unless the device is locked out.
     */
    public static ZoomSDKStatus getStatus(Context context) {
        // DEVICE_LOCKED_OUT is derived on each call and never stored, so it clears as soon as the
        // lockout ends.
        if (status == ZoomSDKStatus.INITIALIZED && LockoutTracker.isLockedOut(context)) {
            return ZoomSDKStatus.DEVICE_LOCKED_OUT;
        }
        return status;
    }

    /** The image the capture session starts from, if any. */
    static ZoomImage currentImage;

    static String version() {
        return "8.0.5";
    }

    /**
     * The User-Agent of the SDK's requests for the given session.
     */
    public static String createZoomAPIUserAgentString(String sessionId) {
        // Gives the form ZoomSDK/8.0.5 (Android <release>; <model>) session/<id>.
        return "ZoomSDK/" + version() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") session/" + sessionId;
    }

    /**
     * The customization of the next session. The session writes its resolved defaults into it.
     */
    public static ZoomCustomization currentCustomization = new ZoomCustomization();

    /**
     * Height over width of the device's screen in portrait, which the capture frame takes.
     */
    public static float getZoomFrameAspectRatio() {
        android.util.DisplayMetrics metrics = android.content.res.Resources.getSystem().getDisplayMetrics();
        // Orientation-independent: 1080 × 2340 and 2340 × 1080 both give 2340 / 1080 ≈ 2.167.
        return (float) Math.max(metrics.widthPixels, metrics.heightPixels) / Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
