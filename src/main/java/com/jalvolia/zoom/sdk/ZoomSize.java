/*
 * Mutable width and height pair in dp; both fields are public and never range-checked.
 */
package com.jalvolia.zoom.sdk;

/**
 * A width and a height in dp.
 */
public final class ZoomSize {
    public int width;
    public int height;

    public ZoomSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
