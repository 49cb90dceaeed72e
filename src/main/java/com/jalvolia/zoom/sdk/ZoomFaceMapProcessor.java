/*
 * Called by the session activity at most once per attempt, from finishSession or
 * FaceMapBuildTask.onFinished; the implementation answers through the callback it is handed.
 */
package com.jalvolia.zoom.sdk;

/**
 * The app's delegate for a finished face session: it processes the result (for example uploads
 * it) while the session shows progress, then answers through the callback.
 */
public interface ZoomFaceMapProcessor {
    void processZoomSessionResultWhileZoomWaits(ZoomSessionResult zoomSessionResult,
                                                ZoomFaceMapResultCallback zoomFaceMapResultCallback);
}
