/*
 * Wraps the face map in new face metrics, builds the result from the status and those metrics,
 * then sets the session id on it.
 */
package com.jalvolia.zoom.sdk;

/** Builds the session results that the SDK hands a face-map processor, for tests outside this package. */
public final class SessionResults {
    public static ZoomSessionResult of(ZoomSessionStatus status, byte[] faceMap, String sessionId) {
        ZoomFaceBiometricMetrics metrics = new ZoomFaceBiometricMetrics();
        metrics.setFaceMap(faceMap);
        ZoomSessionResult result = new ZoomSessionResult(status, metrics);
        result.setSessionId(sessionId);
        return result;
    }
}
