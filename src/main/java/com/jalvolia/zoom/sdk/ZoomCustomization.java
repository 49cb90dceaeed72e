/*
 * One mutable settings object grouping a nested customization per screen, the guidance-screen
 * switches and the entry and exit animation choices. The session activity reads
 * ZoomSDK.currentCustomization in onCreate and resolves values into the nested objects in place,
 * so an instance reused for a second session already holds the first session's resolved values.
 * overrideResultScreenSuccessMessage is static and therefore shared by every instance.
 */
package com.jalvolia.zoom.sdk;

/**
 * The look and the screens of a session. Set it as ZoomSDK.currentCustomization before a session
 * starts; the session fills every size left at -1 with a default and every image left at 0 with
 * the packaged one.
 */
public final class ZoomCustomization {
    /**
     * Shown on the result screen after a successful upload. A processor may set it before it
     * calls succeed().
     */
    public static String overrideResultScreenSuccessMessage = "Success!";

    /** The capture frame. */
    public ZoomFrameCustomization frameCustomization = new ZoomFrameCustomization();
    /** The feedback bar. */
    public ZoomFeedbackCustomization feedbackCustomization = new ZoomFeedbackCustomization();
    /** The guidance screens (pre-enroll, retry, lockout). */
    public ZoomGuidanceCustomization guidanceCustomization = new ZoomGuidanceCustomization();
    /** The upload and result screen. */
    public ZoomResultScreenCustomization resultScreenCustomization = new ZoomResultScreenCustomization();
    /** The ID scan screens. */
    public ZoomIDScanCustomization idScanCustomization = new ZoomIDScanCustomization();
    /** The overlay around the frame. */
    public ZoomOverlayCustomization overlayCustomization = new ZoomOverlayCustomization();
    /** The oval. */
    public ZoomOvalCustomization ovalCustomization = new ZoomOvalCustomization();
    /** The cancel button. */
    public ZoomCancelButtonCustomization cancelButtonCustomization = new ZoomCancelButtonCustomization();
    /** How the frame leaves after an unsuccessful session. */
    public ExitAnimationStyle exitAnimationStyle = ExitAnimationStyle.NONE;

    /** Pre-enroll: show the face-angle screen. */
    public boolean showFaceAngleScreen = true;
    /** Pre-enroll and retry: show the get-ready screen. */
    public boolean showReadyScreen = true;
    /** Retry: show the screen with the ideal image. */
    public boolean showRetryIdealImageScreen = true;
    /** Retry: show the lighting screen. */
    public boolean showRetryLightingScreen = true;
    /** Retry: show the face-angle screen. */
    public boolean showRetryFaceAngleScreen = true;
    /** Show the lockout screen while the device is locked out. */
    public boolean showLockoutScreen = true;
    /** Show the outdated-version warning when the licence says so. */
    public boolean ˋ = true;
    /** Sessions may be started without a managed session. */
    public boolean ॱ = false;
    /** Switch the interface to its dark variant in low light. */
    public boolean lowLightModeEnabled = true;
    /** Halve the entry transition. */
    public boolean shortEntryTransition = false;
    /** Halve the entry transition. */
    public boolean reducedEntryTransition = false;
    /** Seconds the main interface takes to come in (at most 2.5 are used). */
    public double mainInterfaceEntryTransitionTime = 2.0;
    /** Exit animations of the activity; -1 is the SDK's fade-out. */
    public int exitAnimationSuccessResourceID = -1;
    /**
     * finishSession uses this id for SESSION_UNSUCCESSFUL and exitAnimationSuccessResourceID for
     * SESSION_COMPLETED_SUCCESSFULLY; every other status leaves with no animation at all.
     */
    public int exitAnimationUnsuccessResourceID = -1;

    /**
     * Failure animation of the frame.
     */
    public enum ExitAnimationStyle {
        /**
         * No frame animation; the failure goes straight to the lockout screen or to the end of the
         * session.
         */
        NONE,
        /**
         * The outer frame scales to 0.9 and fades over 800 ms; unless the back camera is usable,
         * the camera container also shrinks to 90%.
         */
        RIPPLE_IN,
        /**
         * The transition mask fades to 0.9 alpha over 600 ms, then RippleOutEndListener resizes
         * the camera container.
         */
        RIPPLE_OUT,
        /**
         * A circular reveal from full to half width with a shrink and fade, played only when the
         * back camera is usable. While the device is locked out, no style animates.
         */
        CIRCLE_FADE
    }
}
