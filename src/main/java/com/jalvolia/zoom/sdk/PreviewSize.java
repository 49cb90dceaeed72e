/*
 * Holds an unchanging width and height pair; the nested enum of session end reasons has no tie to
 * the size.
 */
package com.jalvolia.zoom.sdk;

/**
 * A camera preview size in sensor (landscape) orientation.
 */
final class PreviewSize {
    final int width;
    final int height;

    PreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Why a face session ended, as the session report gives it.
     */
    enum SessionEndReason {
        SESSION_CONTEXT_SWITCH,
        USER_CANCELLED,
        USER_TIMED_OUT,
        USER_FAILED,
        USER_WAS_SUCCESSFUL
    }
}
