/*
 * Exposes a promise-based verify method to JavaScript under the name RNZoom. verify builds a
 * remote processor whose callbacks settle the promise, registers that processor with the session
 * activity, and starts the activity. The promise is resolved or rejected later from the
 * processor's callbacks, not from within verify itself.
 */
package com.reactlibrary;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.jalvolia.zoom.sdk.ZoomSessionActivity;
import com.jalvolia.zoom.sdk.ZoomSessionStatus;

/**
 * The module that JavaScript calls: it runs a face session and uploads the face map to the server
 * that the options name, settling the promise with the server's reply or the error.
 */
public class RNZoomModule extends ReactContextBaseJavaModule {
    /**
     * Request code that the session activity is started with.
     */
    static final int SESSION_REQUEST_CODE = 1001;

    public RNZoomModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNZoom";
    }

    /** Options: url, method, headers and payload of the upload, as RNZoomFaceMapProcessorRemote reads them. */
    @ReactMethod
    public void verify(ReadableMap options, final Promise promise) {
        RNZoomFaceMapProcessorRemote processor = new RNZoomFaceMapProcessorRemote(options, new RNZoomFaceMapProcessor.ProcessingComplete() {
            @Override
            public void onComplete(boolean success, WritableMap result, ZoomSessionStatus status) {
                if (success) {
                    promise.resolve(result);
                } else {
                    // A failed session rejects with the status name as the code and inside the
                    // message, for example the code USER_CANCELLED.
                    promise.reject(status.name(), "The session ended with " + status.name());
                }
            }

            @Override
            public void onError(RNZoomError error) {
                promise.reject(error.getCode(), error.getMessage());
            }
        });
        // The processor is registered before the activity is started, and the second processor
        // slot is left null.
        ZoomSessionActivity.setProcessors(processor, null);
        Activity activity = getCurrentActivity();
        // Starts the session on top of the current foreground activity.
        activity.startActivityForResult(new Intent(activity, ZoomSessionActivity.class), SESSION_REQUEST_CODE);
    }
}
