/*
 * Settings for the guidance screens; the session activity resolves only its sizes and its images
 * object, and leaves the colours as set.
 */
package com.jalvolia.zoom.sdk;

/**
 * Colours of the guidance screens are a colour resource id or an ARGB value; 0 is not customised.
 * Sizes start at -1, which the session replaces with its defaults.
 */
public final class ZoomGuidanceCustomization {
    /** The guidance images. */
    public ZoomGuidanceImagesCustomization images = new ZoomGuidanceImagesCustomization();
    public int backgroundColors = 0;
    public int foregroundColor = 0;
    public int buttonTextNormalColor = 0;
    public int buttonTextHighlightColor = 0;
    public int buttonBackgroundNormalColor = 0;
    public int buttonBackgroundHighlightColor = 0;
    public int buttonBorderColor = 0;
    /**
     * At a screen scale of 1.5 the defaults come out as 3 for the border width, 4 for the button
     * corner radius and 9 for the ready-screen corner radius.
     */
    public int buttonBorderWidth = -1;
    public int buttonCornerRadius = -1;
    public int readyScreenTextBackgroundColor = 0;
    public int readyScreenTextBackgroundCornerRadius = -1;
    public boolean showIntroScreenBrandingImage = true;
}
