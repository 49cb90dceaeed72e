/*
 * Holds oval stroke and progress settings; the widths and offset start at -1, the colors at 0.
 */
package com.jalvolia.zoom.sdk;

public final class ZoomOvalCustomization {
    public int strokeColor = 0;
    public int strokeWidth = -1;
    public int progressStrokeWidth = -1;
    public int progressColor1 = 0;
    public int progressColor2 = 0;
    public int progressRadialOffset = -1;
}
