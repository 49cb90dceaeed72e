/*
 * Plain settings for the cancel button, read by the session activity when it builds its screens.
 */
package com.jalvolia.zoom.sdk;

import android.graphics.Rect;

/**
 * Where the cancel button sits and its images (drawable ids; 0 means the packaged image).
 */
public final class ZoomCancelButtonCustomization {
    public enum ButtonLocation {
        TOP_LEFT,
        TOP_RIGHT,
        /**
         * CUSTOM and DISABLED both hide the ID scan cancel button; the custom-position button
         * appears whenever customLocation is non-null, whatever this value is.
         */
        CUSTOM,
        DISABLED
    }

    /** Location of the button. */
    public ButtonLocation location = ButtonLocation.TOP_LEFT;
    /** With CUSTOM: left, top, width and height in dp. */
    public Rect customLocation = null;
    public int customImage = 0;
    public int customImageLowLight = 0;
}
