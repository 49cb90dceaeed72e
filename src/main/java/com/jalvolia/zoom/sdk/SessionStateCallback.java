package com.jalvolia.zoom.sdk;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;

final class SessionStateCallback extends CameraCaptureSession.StateCallback {

    private Camera2Preview camera;

    SessionStateCallback(Camera2Preview camera) {
        super();
        this.camera = camera;
    }

    @Override
    public final void onConfigured(CameraCaptureSession session) {
        // The camera2 is already closed
        if (camera.cameraDevice == null) {
            return;
        }
        // When the session is ready, we start displaying the preview.
        camera.captureSession = session;
        try {
            // Auto focus should be continuous for camera2 preview.
            if (camera.supportsMode(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)) {
                camera.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            }
            // Ensure the AE is on
            if (camera.supportsMode(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES, CaptureRequest.CONTROL_AE_MODE_ON)) {
                camera.previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            }

            final CaptureRequest request = camera.previewRequestBuilder.build();

            // Finally, we start displaying the camera2 preview.
            camera.captureSession.setRepeatingRequest(request, null, null);
        } catch (CameraAccessException exception) {
            ErrorLogger.log(exception);
        }
    }

    @Override
    public final void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
        // Nothing to do
    }
}
