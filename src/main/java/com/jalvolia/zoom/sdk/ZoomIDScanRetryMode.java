/*
 * With reused metrics, onAcceptPicture keeps the other side's images from the previous result.
 */
package com.jalvolia.zoom.sdk;

/**
 * Which side of the document an ID scan retry captures again.
 */
public enum ZoomIDScanRetryMode {
    FRONT,
    BACK
}
