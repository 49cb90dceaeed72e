/*
 * Holds the appearance settings for the ID scan selection, capture and review screens as public
 * fields that callers change after construction. The constructor gives every field a starting
 * value. Colors, images and the two text-background border widths start at 0, while every corner
 * radius and the button border width start at -1. The three fonts are built from system sans-serif
 * families.
 */
package com.jalvolia.zoom.sdk;

import android.graphics.Typeface;
import android.os.Build;

public final class ZoomIDScanCustomization {
    /**
     * The only boolean field; it starts true and the constructor leaves it unchanged.
     */
    public boolean showSelectionScreenBrandingImage = true;
    public int selectionScreenBrandingImage;
    public int captureScreenIDCardFrameImage;
    public int captureScreenPassportFrameImage;
    public int activeTorchButtonImage;
    public int inactiveTorchButtonImage;
    public int selectionScreenBackgroundColors;
    public int selectionScreenForegroundColor;
    public int reviewScreenBackgroundColors;
    public int reviewScreenForegroundColor;
    public int captureScreenForegroundColor;
    public int captureScreenTextBackgroundColor;
    public int captureScreenTextBackgroundCornerRadius;
    public int captureScreenTextBackgroundBorderWidth;
    public int captureScreenTextBackgroundBorderColor;
    public int reviewScreenTextBackgroundColor;
    public int reviewScreenTextBackgroundCornerRadius;
    public int reviewScreenTextBackgroundBorderWidth;
    public int reviewScreenTextBackgroundBorderColor;
    public int reviewScreenDocumentPreviewCornerRadius;
    public Typeface subtextFont;
    public Typeface buttonFont;
    public Typeface headerFont;
    public int buttonTextNormalColor;
    public int buttonBackgroundNormalColor;
    public int buttonTextHighlightColor;
    public int buttonBackgroundHighlightColor;
    public int buttonBorderColor;
    public int buttonCornerRadius;
    public int buttonBorderWidth;

    public ZoomIDScanCustomization() {
        // These zero assignments match Java's default for int, so dropping them alone would change
        // nothing; the -1 assignments below do differ from that default.
        this.selectionScreenBrandingImage = 0;
        this.captureScreenIDCardFrameImage = 0;
        this.captureScreenPassportFrameImage = 0;
        this.activeTorchButtonImage = 0;
        this.inactiveTorchButtonImage = 0;
        this.selectionScreenBackgroundColors = 0;
        this.selectionScreenForegroundColor = 0;
        this.reviewScreenBackgroundColors = 0;
        this.reviewScreenForegroundColor = 0;
        this.captureScreenForegroundColor = 0;
        this.captureScreenTextBackgroundColor = 0;
        this.captureScreenTextBackgroundCornerRadius = -1;
        this.captureScreenTextBackgroundBorderWidth = 0;
        this.captureScreenTextBackgroundBorderColor = 0;
        this.reviewScreenTextBackgroundColor = 0;
        this.reviewScreenTextBackgroundCornerRadius = -1;
        this.reviewScreenTextBackgroundBorderWidth = 0;
        this.reviewScreenTextBackgroundBorderColor = 0;
        this.reviewScreenDocumentPreviewCornerRadius = -1;
        // The subtext font is sans-serif-light on every API level, unlike the button and header
        // fonts below.
        this.subtextFont = Typeface.create("sans-serif-light", Typeface.NORMAL);
        // Same choice as the header font: sans-serif-medium from API 21, otherwise sans-serif with
        // style 1, which is Typeface.BOLD.
        this.buttonFont = Build.VERSION.SDK_INT >= 21 ? Typeface.create("sans-serif-medium", Typeface.NORMAL) : Typeface.create("sans-serif", 1);
        this.headerFont = Build.VERSION.SDK_INT >= 21 ? Typeface.create("sans-serif-medium", Typeface.NORMAL) : Typeface.create("sans-serif", 1);
        this.buttonTextNormalColor = 0;
        this.buttonBackgroundNormalColor = 0;
        this.buttonTextHighlightColor = 0;
        this.buttonBackgroundHighlightColor = 0;
        this.buttonBorderColor = 0;
        this.buttonCornerRadius = -1;
        this.buttonBorderWidth = -1;
    }
}
