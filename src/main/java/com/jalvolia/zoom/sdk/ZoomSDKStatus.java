/*
 * initialize sets the first four; getStatus adds DEVICE_LOCKED_OUT, and the session's onCreate
 * maps each value to a session status.
 */
package com.jalvolia.zoom.sdk;

/**
 * The state of the SDK's initialisation and licence, as ZoomSDK.getStatus answers it.
 */
public enum ZoomSDKStatus {
    NEVER_INITIALIZED,
    INITIALIZED,
    NETWORK_ISSUES,
    INVALID_DEVICE_LICENSE_KEY_IDENTIFIER,
    GRACE_PERIOD_EXCEEDED,
    DEVICE_LOCKED_OUT,
    ENCRYPTION_KEY_INVALID,
    DEVICE_IN_LANDSCAPE_MODE,
    DEVICE_IN_REVERSE_PORTRAIT_MODE
}
