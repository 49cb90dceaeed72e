/*
 * FaceMapCallback in the session activity implements these four answers.
 */
package com.jalvolia.zoom.sdk;

/**
 * How a {@link ZoomFaceMapProcessor} tells the waiting session what happened.
 */
public interface ZoomFaceMapResultCallback {
    void uploadProgress(float progress);

    void succeed();

    void retry();

    void cancel();
}
