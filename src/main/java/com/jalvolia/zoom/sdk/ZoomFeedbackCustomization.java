/*
 * Groups the feedback bar's appearance settings as public fields set by the constructor, except
 * size, which callers reach through setSize and getSize.
 */
package com.jalvolia.zoom.sdk;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;

public final class ZoomFeedbackCustomization {
    ZoomSize size = null;
    public int topMargin;
    public int cornerRadius;
    public int backgroundColors;
    public int textColor;
    public float textSpacing;
    public Typeface textFont;
    public boolean enablePulsatingText;
    /** A background of the feedback bar's own; with one the bar spans the full width. */
    public Drawable customBackground = null;

    public ZoomFeedbackCustomization() {
        this.topMargin = -1;
        this.cornerRadius = -1;
        this.backgroundColors = 0;
        this.textColor = 0;
        this.textSpacing = 0.05F;
        // API 21 and later get the sans-serif-medium family; older versions fall back to
        // sans-serif with style 1, which is Typeface.BOLD.
        this.textFont = Build.VERSION.SDK_INT >= 21 ? Typeface.create("sans-serif-medium", Typeface.NORMAL) : Typeface.create("sans-serif", 1);
        this.enablePulsatingText = true;
    }

    public final void setSize(ZoomSize size) {
        this.size = size;
    }

    public final ZoomSize getSize() {
        return this.size;
    }
}
