/*
 * Called with each ID result: from onAcceptPicture with SUCCESS and metrics, or from finishSession
 * with null metrics.
 */
package com.jalvolia.zoom.sdk;

/**
 * The app's delegate for a finished ID scan; answers through the callback.
 */
public interface ZoomIDScanProcessor {
    void processZoomIDScanResultWhileZoomWaits(ZoomIDScanResult zoomIDScanResult,
                                               ZoomIDScanResultCallback zoomIDScanResultCallback);
}
