/*
 * Empty base listener for a ZoomCaptureSession: all four callbacks return at once, so an anonymous
 * subclass overrides only the one or two it needs.
 */
package com.jalvolia.zoom.sdk;

/**
 * A capture-session listener that ignores every result; subclasses override what they need.
 */
class ResultListenerAdapter implements ZoomCaptureSession.ResultListener {
    @Override
    public void onTimeout() {
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onSuccess(byte[] ring) {
    }

    @Override
    public void onResult(ZoomStatus status, FeedbackState feedback) {
    }
}
