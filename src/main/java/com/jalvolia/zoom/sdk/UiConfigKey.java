/*
 * Declares fourteen constants whose names cover frame sizing, margins, retry and guidance screens
 * and timing; the enum has no fields or methods.
 */
package com.jalvolia.zoom.sdk;

enum UiConfigKey {
    FRAME_SIZE,
    FRAME_TOP_MARGIN,
    UNMANAGED_SESSION,
    DEV_MODE_WARNING,
    LOW_LIGHT_MODE,
    RETRY_SIDE_BY_SIDE,
    RETRY_LIGHTING,
    RETRY_ANGLE,
    NEW_USER_ANGLE,
    GET_READY_TO_ZOOM,
    FEEDBACK_BAR_SIZE,
    FEEDBACK_BAR_TOP_MARGIN,
    INTERFACE_ENTRY_TRANSITION_TIME,
    LOCKOUT_DISABLE_GUIDANCE_SCREEN;
}
