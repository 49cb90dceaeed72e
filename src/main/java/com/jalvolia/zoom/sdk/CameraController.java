/*
 * Runs a legacy android.hardware.Camera preview inside a PreviewView and passes its frames to the
 * capture session held in the inherited sessionRef. When the preview surface is created,
 * setUpCamera is posted to the handler. It opens the front or back camera according to the static
 * frontFacing flag, sets rotation, the shared preview size, picture size and focus mode, then
 * starts the preview with this object as the frame, focus and error callback. surfaceDestroyed,
 * release and a server-died error all go through releaseCamera, which is synchronized on this
 * object along with setUpCamera. The released flag makes setUpCamera return early for good, while
 * a destroyed surface alone lets the next surfaceCreated reopen the camera.
 */
package com.jalvolia.zoom.sdk;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

// Camera1-based preview: opens the camera once the surface exists, forwards preview frames
// and handles focus, torch and picture taking. The "released" flag keeps a late callback
// from reopening the camera after release().
final class CameraController extends AbstractCameraView implements Camera.AutoFocusCallback, Camera.ErrorCallback, Camera.PreviewCallback, SurfaceHolder.Callback {
    /**
     * Held weakly so the controller does not keep the host activity alive; every use checks get()
     * for null before calling back.
     */
    private WeakReference<ZoomHostActivity> activityRef;
    /**
     * Null whenever no camera is open; setUpCamera opens one only when this is null, and
     * releaseCamera sets it back to null.
     */
    private Camera camera = null;
    /**
     * Sensor orientation plus display rotation modulo 360, set in setUpCamera and passed with
     * every frame; it is 0 until setup has run.
     */
    private int displayOrientation;
    /**
     * Bound to the looper of the thread that builds the controller; it runs the posted setup and
     * has its pending work cleared by releaseCamera.
     */
    private Handler handler;
    private SurfaceHolder surfaceHolder;
    private PreviewView previewView;
    /**
     * Set by release and never reset, so any later setup attempt returns without opening a camera.
     */
    private boolean released = false;

    CameraController(Activity activity) {
        // The cast requires a ZoomHostActivity; any other Activity makes the constructor throw
        // ClassCastException.
        activityRef = new WeakReference<>((ZoomHostActivity)activity);
        handler = new Handler();

        previewView = new PreviewView(activity);
        // Nothing opens until the surface reports surfaceCreated through this registration.
        previewView.getHolder().addCallback(this);
    }

    @Override
    final void startPreview() {
        // Only an open front-facing camera is restarted; with a back camera or before setup the
        // call does nothing.
        if(camera != null && frontFacing) {
            camera.stopPreview();
            camera.startPreview();
        }
    }

    @Override
    final void stopPreview() {
        // Clearing the session makes onPreviewFrame drop frames, but the camera and its preview
        // keep running.
        sessionRef.clear();
    }

    @Override
    public final void release() {
        sessionRef.clear();
        // The flag is set before releasing so a setup that runs afterwards, from a new surface or
        // a server-died retry, returns early instead of reopening the camera.
        released = true;
        releaseCamera();
    }

    @Override
    public final View getView() {
        return previewView;
    }

    // Begin SurfaceHolder callbacks -------------------- //

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;

        // Setup is posted rather than run inline, so it happens after this callback returns;
        // releaseCamera removes it if it is still pending.
        handler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    setUpCamera();
                }
                catch (Exception e) {
                    // A failure while opening or configuring is logged and its message handed to
                    // the host activity, if that activity still exists.
                    ErrorLogger.log(e);
                    e.getMessage();
                    ZoomHostActivity simpleCameraActivity = activityRef.get();
                    if(simpleCameraActivity != null){ simpleCameraActivity.onCameraError(e.getMessage()); }
                }
            }
        });
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Only the camera is released here; released stays false, so a new surface reopens the
        // camera through surfaceCreated.
        releaseCamera();
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Do nothing
    }

    // End SurfaceHolder callbacks -------------------- //

    private synchronized void releaseCamera() {
        // With no open camera only the handler is cleared, so repeated calls do no further camera
        // work.
        if(camera != null){
            try {
                // cancel any ongoing auto focus call before releasing
                camera.cancelAutoFocus();
                // Preview is stopped and the frame callback detached before release, so no further
                // frames are routed to this object.
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
            }
            catch (Exception e) {
                autoBase(0, '\0', 7).intern();
                autoBase(20, '\u2d5f', 24).intern();
                e.getMessage();
            }
            finally {
                autoBase(0, '\0', 7).intern();
                autoBase(7, '\u2a32', 13).intern();
                // Cleared in finally so the field is null even when a camera call throws, letting
                // setUpCamera open a fresh camera next time.
                camera = null;
            }
        }

        if(handler != null) {
            // A null token removes every pending runnable and message, including a setup posted by
            // surfaceCreated that has not run yet.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    final void takePicture(Camera.PictureCallback callback) {
        // Requires an open camera; before setup or after release camera is null and this throws
        // NullPointerException.
        camera.takePicture(null, null, callback);
    }

    @Override
    final void setTorch(boolean onOff) {
        // Preview is stopped while the flash mode changes and restarted once the parameters are
        // applied.
        camera.stopPreview();
        Camera.Parameters params = camera.getParameters();
        List<String> supportedFlashModes = params.getSupportedFlashModes();
        // Each branch sets its mode only when the supported list is non-null and contains it;
        // otherwise setParameters writes the parameters back unchanged.
        if(onOff && supportedFlashModes != null && supportedFlashModes.contains(autoBase(44, '\0', 5).intern())) {
            params.setFlashMode(autoBase(44, '\0', 5).intern());
        }
        else if(!onOff && supportedFlashModes != null && supportedFlashModes.contains(autoBase(49, '\u2eb2', 3).intern())) {
            params.setFlashMode(autoBase(49, '\u2eb2', 3).intern());
        }
        camera.setParameters(params);
        camera.startPreview();
    }

    @Override
    final void onTouch(MotionEvent event, ViewGroup root) {
        if(camera != null) {
            Camera.Parameters cameraParameters = camera.getParameters();
            // Side of the focus square in camera coordinates, the same 300 that clampFocusCoord
            // uses.
            int areaSize = 300;
            int width = root.getWidth();
            int height = root.getHeight();
            // Camera coordinates run from -1000 to 1000.
            int clampedX = clampFocusCoord(Float.valueOf((event.getX() / width) * 2000 - 1000).intValue());
            int clampedY = clampFocusCoord(Float.valueOf((event.getY() / height) * 2000 - 1000).intValue());
            Rect focusRect = new Rect(clampedX, clampedY, clampedX+areaSize, clampedY+areaSize);

            if(cameraParameters.getSupportedFocusModes().contains(autoBase(52, '\u51f9', 18).intern())) {
                cameraParameters.setFocusMode(autoBase(52, '\u51f9', 18).intern());
            }

            cameraParameters.setFocusMode(autoBase(70, '\u65cd', 4).intern());
            List<Camera.Area> focusAreas = new ArrayList<>();
            // Weight 800 on the camera's 1 to 1000 scale; this single area is the whole focus
            // list.
            focusAreas.add(new Camera.Area(focusRect, 800));
            cameraParameters.setFocusAreas(focusAreas);
            camera.setParameters(cameraParameters);
            // Focus runs with the no-op autoFocusCallback, so its result is not acted on.
            camera.autoFocus(autoFocusCallback);
        }
    }

    /**
     * Returns the square's top-left corner, normally the point minus half the area so the square
     * is centred on it; near an edge it is pinned: 900 gives 700, -950 gives -1000, 0 gives -150.
     */
    private static int clampFocusCoord(int coordinate) {
        final int FOCUS_AREA_SIZE = 300;
        if(Math.abs(coordinate) + FOCUS_AREA_SIZE/2 > 1000) {
            if(coordinate > 0) {
                return 1000 - FOCUS_AREA_SIZE;
            } else {
                return -1000;
            }
        }
        return coordinate-FOCUS_AREA_SIZE/2;
    }

    /**
     * Used for touch focus; setUpCamera passes this object instead, whose onAutoFocus is also
     * empty.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public final void onAutoFocus(boolean success, Camera camera) {
            // No-op
        }
    };

    @Override
    public final void onPreviewFrame(byte[] bytes, Camera camera) {
        // Frames are dropped unless a session is attached and processing, so stopPreview and
        // release silence delivery without stopping the camera.
        ZoomCaptureSession session = sessionRef.get();
        if(session == null) {
            return;
        }

        if(!session.isProcessing()) {
            return;
        }
        PreviewSize previewSize = AbstractCameraView.getInstance();
        // Dimensions come from the shared preview size, which setUpCamera also gave the camera, so
        // they match the frame bytes.
        session.submitFrame(bytes, previewSize.width, previewSize.height, displayOrientation, false);
    }

    // End Camera callbacks -------------------- //


    private static Camera openCamera(Camera.CameraInfo cameraInfo) throws Exception {
        // Prefer the requested camera, but fall back to the other one if it is missing.
        int cameraId;
        // frontFacing is read in this static method, so it is a static field shared by all
        // instances.
        if(frontFacing) {
            // The facing constant is used as the camera id, so the front camera is looked up as id
            // 1 and the back as id 0.
            cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
            try {
                // this may throw a RuntimeException if it doesn't exist
                Camera.getCameraInfo(cameraId, cameraInfo);
            }
            catch (RuntimeException re) {
                // we couldn't find a front facing camera
                cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
                Camera.getCameraInfo(cameraId, cameraInfo);
            }
            // A front request accepts no fallback: if only the back camera's info was read, a
            // ZoomException is thrown before anything opens, whereas a back request may fall back
            // to the front camera.
            if(cameraInfo.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                throw new ZoomException(autoBase(74, '\u1b23', 33).intern());
            }
        } else {
            cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            try {
                // this may throw a RuntimeException if it doesn't exist
                Camera.getCameraInfo(cameraId, cameraInfo);
            }
            catch (RuntimeException re) {
                // we couldn't find a back facing camera
                cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
                Camera.getCameraInfo(cameraId, cameraInfo);
            }
        }

        // Camera.open throws a RuntimeException if the camera is missing or in use, and that
        // propagates to the caller.
        return Camera.open(cameraId);
    }

    private synchronized void setUpCamera() throws Exception {
        ZoomHostActivity simpleCameraActivity = activityRef.get();

        // If we're in the process of shutting down, don't do anything here.
        if(released || simpleCameraActivity == null) {
            return;
        }

        // Setup only runs with no camera open, so a repeated surfaceCreated does not open a second
        // camera.
        if (camera == null) {
            // The surface frame size is only logged; the preview size comes from
            // AbstractCameraView.getInstance().
            Rect frame = surfaceHolder.getSurfaceFrame();
            int cameraWidth = frame.width();
            int cameraHeight = frame.height();

            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            camera = openCamera(cameraInfo);
            camera.setErrorCallback(this);

            WindowManager wm = simpleCameraActivity.getWindowManager();
            int rotation = wm.getDefaultDisplay().getRotation();
            AnalyticsLogger.logEvent(autoBase(107, '\ud293', 30).intern(), Integer.toString(rotation));

            int degrees = 0;
            switch (rotation) {
                case Surface.ROTATION_0: degrees = 0; break;
                case Surface.ROTATION_90: degrees = 90; break;
                case Surface.ROTATION_180: degrees = 180; break;
                case Surface.ROTATION_270: degrees = 270; break;
            }

            int result;
            // A back camera mounted at 90 with ROTATION_0 gives 90, used as is; a front camera at
            // 270 with ROTATION_0 gives 270, and the front branch applies (360 - 270) % 360 = 90.
            displayOrientation = (cameraInfo.orientation + degrees) % 360;
            int flippedOrientation = (360 - displayOrientation) % 360;
            if(frontFacing) {
                result = flippedOrientation;
            } else {
                result = displayOrientation;
            }

            camera.setDisplayOrientation(result);

            Camera.Parameters params = camera.getParameters();

            PreviewSize previewSize = AbstractCameraView.getInstance();
            // For 90 or 270 the ratio is width over height, so 1280 x 720 gives 1.78; for 0 or 180
            // it is inverted to 0.5625.
            if(result == 90 || result == 270) {
                previewAspectRatio = (float)previewSize.width / previewSize.height;
            } else {
                previewAspectRatio = (float)previewSize.height / previewSize.width;
            }

            AnalyticsLogger.logEvent(autoBase(137, '\uc9ab', 26).intern(), autoBase(163, '\0', 7).intern() + Integer.toString(cameraWidth) + autoBase(170, '\u23da', 9).intern() + Integer.toString(cameraHeight));
            AnalyticsLogger.logEvent(autoBase(179, '\0', 26).intern(), autoBase(163, '\0', 7).intern() + Integer.toString(previewSize.width) + autoBase(170, '\u23da', 9).intern() + Integer.toString(previewSize.height));

            // Only the front camera gets a picture size chosen here; the back camera keeps its
            // default.
            if(frontFacing) {
                Camera.Size pictureSize = pickPictureSize(params, previewAspectRatio);
                params.setPictureSize(pictureSize.width, pictureSize.height);
            }

            params.setPreviewSize(previewSize.width, previewSize.height);
            // NV21 fixes the byte layout of the frames onPreviewFrame hands to the session.
            params.setPreviewFormat(ImageFormat.NV21);
            // keep auto-exposure and auto-white-balance unlocked
            params.setAutoExposureLock(false);
            params.setAutoWhiteBalanceLock(false);

            camera.setParameters(params);
            camera.setPreviewDisplay(surfaceHolder);
            camera.setPreviewCallback(this);
            camera.startPreview();
            camera.autoFocus(this);
            // Width and height are passed swapped relative to the camera's preview size.
            previewView.setAspectRatio(previewSize.height, previewSize.width);

            autoBase(0, '\0', 7).intern();
            autoBase(205, '\u4e97', 38).intern();
            autoBase(243, '\u1747', 1).intern();

            // The focus mode is picked after preview starts and applied by a second setParameters;
            // the first supported mode in this order wins, the first option only for the front
            // camera, and with no match the mode is left unchanged.
            List<String> supportedFocusModes = params.getSupportedFocusModes();
            if(frontFacing && supportedFocusModes.contains(autoBase(52, '\u51f9', 18).intern())) {
                params.setFocusMode(autoBase(52, '\u51f9', 18).intern());
            }
            else if(supportedFocusModes.contains(autoBase(244, '\0', 16).intern())){
                params.setFocusMode(autoBase(244, '\0', 16).intern());
            }
            else if(supportedFocusModes.contains(autoBase(70, '\u65cd', 4).intern())){
                params.setFocusMode(autoBase(70, '\u65cd', 4).intern());
            }
            else if(supportedFocusModes.contains(autoBase(260, '\0', 5).intern())){
                params.setFocusMode(autoBase(260, '\0', 5).intern());
            }
            camera.setParameters(params);
        }
    }

    private Camera.Size pickPictureSize(Camera.Parameters params, float previewAspectRatio) {
        // Sorted largest area first, so the loop returns the largest size at least as wide as the
        // preview ratio.
        List<Camera.Size> supportedPictureSizes = params.getSupportedPictureSizes();
        Collections.sort(supportedPictureSizes, new Comparator<Camera.Size>() {
            @Override
            public final int compare(Camera.Size o1, Camera.Size o2) {
            final int area1 = o1.width * o1.height;
            final int area2 = o2.width * o2.height;
            return area2 - area1;
            }
        });
        for(Camera.Size size : supportedPictureSizes) {
            float aspectRatio = (float)size.width/size.height;
            // With a preview ratio of 1.78, 4000 x 3000 (1.33) is skipped and 3840 x 2160 (1.78)
            // returned.
            if(aspectRatio >= previewAspectRatio) {
                return size;
            }
        }

        // Couldn't find a wide enough picture size… return the largest
        return supportedPictureSizes.get(0);
    }

    /**
     * Opens its own temporary camera to read preview sizes, so it fails if the camera is already
     * held open; it is synchronized on the class.
     */
    public static synchronized PreviewSize findPreviewSize() throws Exception{
        // Ratios are tried from widest to narrowest, each pass capped at 1.9; the first ratio that
        // admits any size ends the search.
        float allowableAspectRatios[] = {1.7f, 1.6f, 1.5f, 1.4f, 1.3f};
        int reasonableMax = 1920;
        int reasonableMin = 640;
        List<Camera.Size> sizesFound = new ArrayList<>();

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera tempCamera = openCamera(cameraInfo);
        Camera.Parameters tempParams = tempCamera.getParameters();
        List<Camera.Size> previewSizes = tempParams.getSupportedPreviewSizes();
        Collections.sort(previewSizes, new Comparator<Camera.Size>() {
            @Override
            public final int compare(Camera.Size o1, Camera.Size o2) {
                final int area1 = o1.width * o1.height;
                final int area2 = o2.width * o2.height;
                return area2 - area1;
            }
        });
        // label records the largest supported size, whichever size is finally chosen.
        label = previewSizes.get(0).width + autoBase(265, '\u61cd', 1).intern() + previewSizes.get(0).height;

        for(float allowableAspectRatio : allowableAspectRatios) {
            for(Camera.Size previewSize : previewSizes) {
                float ratio = (float) previewSize.width / previewSize.height;

                // check aspect ratio
                if(ratio < allowableAspectRatio || ratio > 1.9f) {
                    continue;
                }

                // check greater than reasonable min
                if(previewSize.width < reasonableMin) {
                    continue;
                }

                // check less than reasonable max
                if(previewSize.width > reasonableMax) {
                    continue;
                }

                // passed all of our checks
                sizesFound.add(previewSize);
            }
            // Because previewSizes is sorted by descending area, get(0) below is the largest
            // match: 1920 x 1080, 1280 x 720 and 640 x 480 give two matches at 1.7, so 1920 x 1080
            // wins.
            if(sizesFound.size() > 0) {
                break;
            }
        }

        tempCamera.stopPreview();
        // The temporary camera is released first; if no size qualified at any ratio, get(0) then
        // throws IndexOutOfBoundsException.
        tempCamera.release();
        return new PreviewSize(sizesFound.get(0).width, sizesFound.get(0).height);
    }

    /**
     * Always width over height of the shared size, 1.78 for 1920 x 1080, unlike the
     * previewAspectRatio field, which setUpCamera inverts for 0 and 180.
     */
    static float getPreviewAspectRatio() {
        PreviewSize previewSize = AbstractCameraView.getInstance();
        return (float)previewSize.width / previewSize.height;
    }

    @Override
    public final void onError(int error, Camera camera) {
        autoBase(0, '\0', 7).intern();
        autoBase(266, '\0', 28).intern();

        // After a server-died error the camera is reopened; any other error is reported.
        if(error != Camera.CAMERA_ERROR_SERVER_DIED){
            // Other errors are thrown and caught so ErrorLogger receives an exception carrying the
            // error code, and the activity gets a fixed message.
            try {
                throw new RuntimeException(autoBase(314, '\0', 21).intern() + error);
            }
            catch (Exception e) {
                ErrorLogger.log(e);
                String message = autoBase(335, '\uad2b', 20).intern();
                ZoomHostActivity simpleCameraActivity = activityRef.get();
                if(simpleCameraActivity != null){ simpleCameraActivity.onCameraError(message); }
            }
        }
        else {
            try {
                // Reopening is release followed by setUpCamera, which does nothing if release()
                // has already run or the activity is gone.
                releaseCamera();
                setUpCamera();
                autoBase(0, '\0', 7).intern();
                autoBase(294, '\u79e7', 20).intern();
            }
            catch (Exception e) {
                ErrorLogger.log(e);
                String message = e.getMessage();
                ZoomHostActivity simpleCameraActivity = activityRef.get();
                if(simpleCameraActivity != null){ simpleCameraActivity.onCameraError(message); }
            }
        }

    }

    /**
     * Receives the result of the initial focus started in setUpCamera.
     */
    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        // The result is not used.
    }

    @Override
    protected final void onDetach() {
        // The camera is released in surfaceDestroyed.
    }

    // autoBase
    private static char[] encodedChars;
    /**
     * XOR key for autoBase, multiplied by each character's index.
     */
    private static long encodingKey;

    static {
        initTables();
    }

    /**
     * Called from the static initialiser, so the table and key are set before any autoBase call.
     */
    static void initTables() {
        encodedChars = new char[]{};
        encodingKey = 1290047560316328546L;
    }

    /**
     * Each output char is table[offset + i] XOR (i * encodingKey) XOR mask, narrowed to 16 bits;
     * offset + length must not exceed the table length, or ArrayIndexOutOfBoundsException is
     * thrown.
     */
    private static String autoBase(int offset, char mask, int length) {
        char[] chars = new char[length];
        for(int i = 0; i < length; i++) {
            chars[i] = (char)(encodedChars[offset+i] ^ i * encodingKey ^ mask);
        }
        return new String(chars);
    }
}
