/*
 * IdScanCallback implements it; retry's mode names the side to capture again.
 */
package com.jalvolia.zoom.sdk;

/**
 * How a {@link ZoomIDScanProcessor} tells the waiting session what happened.
 */
public interface ZoomIDScanResultCallback {
    void uploadProgress(float progress);

    void succeed();

    void retry(ZoomIDScanRetryMode retryMode);

    void cancel();
}
