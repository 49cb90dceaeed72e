/*
 * Checks, under Robolectric's shadow camera, that turning on the torch for a front camera whose
 * parameters list no flash modes leaves the preview running. The test registers a front camera,
 * drives the controller through surface creation and runs the looper. It then reads the
 * controller's private camera by reflection and strips the flash modes before calling setTorch.
 */
package com.jalvolia.zoom.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;

/** The legacy camera as the face screen drives it, on the front camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraControllerTest {
    @Test
    public void torchOnCameraWithoutFlashKeepsThePreviewRunning() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, front);
        // This is a static flag, so it stays set for later tests in the same JVM.
        AbstractCameraView.frontFacing = true;
        CameraController controller = new CameraController(Robolectric.buildActivity(ZoomSessionActivity.class).setup().get());
        controller.surfaceCreated(new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Rect getSurfaceFrame() {
                // Gives the controller a 480×640 surface frame to size its preview from.
                return new Rect(0, 0, 480, 640);
            }
        });
        // Set-up opens the camera, then stops at a hidden string.
        shadowOf(Looper.getMainLooper()).idle();
        // The controller keeps its camera private, so the test reads the field by name; renaming
        // that field breaks this test.
        Field field = CameraController.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(controller);
        // A camera without a flash lists no flash modes at all.
        Camera.Parameters noFlash = camera.getParameters();
        noFlash.remove("flash-mode-values");
        camera.setParameters(noFlash);

        controller.setTorch(true);

        // The test passes only if setTorch neither threw nor stopped the preview.
        assertTrue(shadowOf(camera).isPreviewing());
    }
}
