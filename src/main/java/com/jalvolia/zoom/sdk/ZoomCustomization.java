package com.jalvolia.zoom.sdk;

/**
 * The look and the screens of a session. Set it as ZoomSDK.ˊ before a session starts; the session
 * fills every size left at -1 with a default and every image left at 0 with the packaged one.
 */
public final class ZoomCustomization {
    /**
     * Shown on the result screen after a successful upload. A processor may set it before it
     * calls succeed().
     */
    public static String overrideResultScreenSuccessMessage = "Success!";

    /** The capture frame. */
    public ZoomFrameCustomization ͺ = new ZoomFrameCustomization();
    /** The feedback bar. */
    public ZoomFeedbackCustomization ˏॱ = new ZoomFeedbackCustomization();
    /** The guidance screens (pre-enroll, retry, lockout). */
    public ZoomGuidanceCustomization ॱˊ = new ZoomGuidanceCustomization();
    /** The upload and result screen. */
    public ZoomResultScreenCustomization resultScreenCustomization = new ZoomResultScreenCustomization();
    /** The ID scan screens. */
    public ZoomIDScanCustomization ॱॱ = new ZoomIDScanCustomization();
    /** The overlay around the frame. */
    public ZoomOverlayCustomization ˊॱ = new ZoomOverlayCustomization();
    /** The oval. */
    public ZoomOvalCustomization ʻॱ = new ZoomOvalCustomization();
    /** The cancel button. */
    public ZoomCancelButtonCustomization ॱᐝ = new ZoomCancelButtonCustomization();
    /** How the frame leaves after an unsuccessful session. */
    public ExitAnimationStyle ᐝॱ = ExitAnimationStyle.NONE;

    /** Pre-enroll: show the face-angle screen. */
    public boolean ˊ = true;
    /** Pre-enroll and retry: show the get-ready screen. */
    public boolean ˎ = true;
    /** Retry: show the screen with the ideal image. */
    public boolean ˏ = true;
    /** Retry: show the lighting screen. */
    public boolean ʻ = true;
    /** Retry: show the face-angle screen. */
    public boolean ʽ = true;
    /** Show the lockout screen while the device is locked out. */
    public boolean ʼ = true;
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
    public int exitAnimationUnsuccessResourceID = -1;

    /**
     * Failure animation of the frame.
     */
    public enum ExitAnimationStyle {
        NONE,
        RIPPLE_IN,
        RIPPLE_OUT,
        CIRCLE_FADE
    }
}
