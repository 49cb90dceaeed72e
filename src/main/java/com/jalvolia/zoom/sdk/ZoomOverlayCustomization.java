/*
 * Holds an overlay background color and branding image, both starting at 0.
 */
package com.jalvolia.zoom.sdk;

public final class ZoomOverlayCustomization {
    public int backgroundColor;
    public int brandingImage;

    public ZoomOverlayCustomization() {
        this.backgroundColor = 0;
        this.brandingImage = 0;
    }
}
