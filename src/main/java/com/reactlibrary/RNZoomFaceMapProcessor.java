/*
 * Base class for the bridge's face-map processors. Subclasses set the handler and decide whether a
 * failed upload can be retried, and handleInvalidSession gives them one shared way to end a
 * session that produced no usable result.
 */
package com.reactlibrary;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.jalvolia.zoom.sdk.ZoomFaceMapProcessor;
import com.jalvolia.zoom.sdk.ZoomFaceMapResultCallback;
import com.jalvolia.zoom.sdk.ZoomSessionStatus;

/**
 * A face-map processor of the bridge: it is handed to the SDK, and tells its handler (the JavaScript
 * side) how the session ended.
 */
public abstract class RNZoomFaceMapProcessor implements ZoomFaceMapProcessor {

    public interface ProcessingComplete {
        void onComplete(boolean success, WritableMap result, ZoomSessionStatus status);

        void onError(RNZoomError error);
    }

    /**
     * Must be set by the subclass before any session ends, because handleInvalidSession calls it
     * without a null check.
     */
    protected ProcessingComplete handler;

    /** Reports a session that did not complete to the handler, and ends it. */
    protected void handleInvalidSession(ZoomSessionStatus status, ZoomFaceMapResultCallback zoomFaceMapResultCallback) {
        // The handler is told first, with an empty result map, and only then is the SDK callback
        // cancelled.
        handler.onComplete(false, new WritableNativeMap(), status);
        zoomFaceMapResultCallback.cancel();
    }

    /** Whether a failed upload with this error message and HTTP status lets the user try again. */
    protected abstract boolean shouldRetry(String message, Integer status);
}
