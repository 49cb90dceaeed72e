/*
 * Holds frame appearance settings as public fields; the constructor sets the ratio, border width,
 * margin and radius to -1 and both colors to 0.
 */
package com.jalvolia.zoom.sdk;

public final class ZoomFrameCustomization {
    public float sizeRatio;
    public int borderWidth;
    public int borderColor;
    public int topMargin;
    public int backgroundColor;
    public int cornerRadius;

    public ZoomFrameCustomization() {
        this.sizeRatio = -1.0F;
        this.borderWidth = -1;
        this.borderColor = 0;
        this.topMargin = -1;
        this.backgroundColor = 0;
        this.cornerRadius = -1;
    }
}
