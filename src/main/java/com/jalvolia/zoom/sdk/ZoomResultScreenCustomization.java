/*
 * Settings for the upload and result screen; each instance builds its own messageFont as the
 * sans-serif-light family in normal style.
 */
package com.jalvolia.zoom.sdk;

import android.graphics.Typeface;

/**
 * Colours are a colour resource id or an ARGB value; 0 is not customised.
 */
public final class ZoomResultScreenCustomization {
    public int backgroundColors = 0;
    public int foregroundColor = 0;
    public int uploadProgressTrackColor = 0;
    public int uploadProgressFillColor = 0;
    public int activityIndicatorColor = 0;
    public Typeface messageFont = Typeface.create("sans-serif-light", Typeface.NORMAL);
}
