/*
 * The session activity passes these to finishSession; onAcceptPicture builds its result with
 * SUCCESS.
 */
package com.jalvolia.zoom.sdk;

/**
 * How an ID scan ended; carried in {@link ZoomIDScanResult}.
 */
public enum ZoomIDScanStatus {
    SUCCESS,
    UNSUCCESS,
    USER_CANCELED,
    TIMED_OUT,
    CONTEXT_SWITCH,
    CAMERA_ERROR
}
