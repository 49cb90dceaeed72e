/*
 * Shows a Camera2 preview in a texture view and passes converted frames to a capture session. The
 * constructor starts a background handler thread and opens the camera once the view's surface
 * texture exists. openCamera picks a camera through setUpCameraOutputs, which sizes the view and
 * builds the frame converter. The device callback then builds a preview request aimed at both the
 * view surface and the converter surface, and SessionStateCallback starts it repeating. A
 * one-permit semaphore guards opening and closing: openCamera takes it and each device callback
 * gives it back.
 */
package com.jalvolia.zoom.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.renderscript.Allocation;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

class Camera2Preview extends AbstractCameraView
{
    private static char[] encodedStrings;
    private static long stringKey;
    private static final SparseIntArray ORIENTATION_MAP = new SparseIntArray();
    /**
     * openCamera holds this permit from just before CameraManager.openCamera until a device
     * callback returns it, so closeCamera can wait for an open that is still in progress to
     * settle.
     */
    private final Semaphore cameraOpenCloseLock = new Semaphore(1);
    /**
     * Created in onOpened and left package-visible so SessionStateCallback can add AF and AE modes
     * before starting. stopPreview and onDetach rebuild requests from the same builder, so a
     * target removed in one stays removed for the other.
     */
    CaptureRequest.Builder previewRequestBuilder;
    /**
     * Set by SessionStateCallback.onConfigured and cleared by closeCamera; while it is null,
     * stopPreview and onDetach cannot re-send a request.
     */
    CameraCaptureSession captureSession;
    /**
     * A {@link CameraDevice.StateCallback} is called when a {@link CameraDevice} changes its state.
     */
    private final CameraDevice.StateCallback deviceStateCallback = new CameraDevice.StateCallback() {

        // The permit is returned before anything else, so closeCamera can go ahead even if the
        // session setup below fails.
        @Override
        public void onOpened(CameraDevice currentCameraDevice) {
            // This method is called when the camera2 is opened.  We start camera2 preview here.
            cameraOpenCloseLock.release();
            cameraDevice = currentCameraDevice;

            // If stopPreview or release has already dropped the converter, no session is created,
            // and the device stays open until closeCamera runs.
            if (imageReader == null) {
                return;
            }
            try {
                // Create the preview session that handles the camera2 preview.
                SurfaceTexture texture = textureView.getSurfaceTexture();
                assert texture != null;

                final PreviewSize previewSize = AbstractCameraView.getInstance();
                // The buffer takes the shared preview size chosen by getPreviewSize, not the
                // view's pixel size.
                texture.setDefaultBufferSize(previewSize.width, previewSize.height);
                Surface previewSurface = new Surface(texture);
                Surface readerSurface = imageReader.getSurface();
                // We set up a CaptureRequest.Builder with the output Surface.
                previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                previewRequestBuilder.addTarget(previewSurface);
                // Each preview frame goes to both targets: one is displayed, and the other feeds
                // the converter, whose listener passes it on to the capture session.
                previewRequestBuilder.addTarget(readerSurface);

                previewRequestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
                previewRequestBuilder.set(CaptureRequest.CONTROL_SCENE_MODE, CaptureRequest.CONTROL_SCENE_MODE_STEADYPHOTO);
                previewRequestBuilder.set(CaptureRequest.CONTROL_AWB_LOCK, false);
                previewRequestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, false);
                // AF and AE modes are added later in SessionStateCallback, after supportsMode
                // checks them against the camera's characteristics.
                previewRequestBuilder.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, CaptureRequest.STATISTICS_FACE_DETECT_MODE_OFF);
                // Here, we create a CameraCaptureSession for camera2 preview.
                cameraDevice.createCaptureSession(Arrays.asList(previewSurface, readerSurface), new SessionStateCallback(Camera2Preview.this), null);

            } catch (CameraAccessException e) {
                // An access failure is only logged; the device stays open and no preview starts.
                ErrorLogger.log(e);
            }
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            // The permit is returned so a waiting closeCamera or a later openCamera is not
            // blocked. The field is cleared so closeCamera skips the closed device.
            cameraOpenCloseLock.release();
            cameraDevice.close();
            Camera2Preview.this.cameraDevice = null;
        }

        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            cameraOpenCloseLock.release();
            cameraDevice.close();
            Camera2Preview.this.cameraDevice = null;
            // Unlike onDisconnected, an error is also reported to the host activity, with the
            // numeric code, if the activity is still alive.
            final ZoomHostActivity activity = activityRef.get();
            if (activity != null) {
                activity.onCameraError("Camera2 device error: " + error);
            }
        }
    };
    /**
     * A frame is forwarded only while the weakly held session exists and reports that it is
     * processing. It goes with the converter's frame size and the sensorOrientation recorded by
     * setUpCameraOutputs.
     */
    private final YuvFrameConverter.FrameListener imageAvailableListener = new YuvFrameConverter.FrameListener() {
        @Override
        public void onFrame(byte[] data, Size previewSize) {
            final ZoomCaptureSession session = sessionRef.get();
            if (session == null || !session.isProcessing()) {
                return;
            }
            session.submitFrame(data, previewSize.getWidth(), previewSize.getHeight(), sensorOrientation, true);
        }
    };
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    /**
     * Replaced on each setupImageReader call and set to null by stopPreview and release; onOpened
     * treats null as a signal not to start a session.
     */
    private YuvFrameConverter imageReader; // This is the output from the camera2.
    /**
     * Held weakly so the preview does not keep the host activity alive; every use checks for null.
     */
    private WeakReference<ZoomHostActivity> activityRef;
    CameraDevice cameraDevice;
    private String cameraId;
    private CameraCharacteristics characteristics;
    private AutoFitTextureView textureView;
    private int sensorOrientation;
    private boolean previewStarted = false;
    /**
     * Remembers that startPreview has run, so a converter created later in setupImageReader gets
     * the frame listener at once.
     */
    private boolean readerListenerSet = false;
    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            // Open failures are logged and reported to the activity, because this callback has no
            // caller to throw to.
            final ZoomHostActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }
            try {
                openCamera(activity, width, height);
            } catch (Throwable e) {
                ErrorLogger.log(e);
                activity.onCameraError(e.getMessage());
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            configureTransform(width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            // Returning true lets the TextureView release the SurfaceTexture itself once the
            // camera is closed.
            try {
                closeCamera();
            } catch (Exception exception) { // Can't do anything here
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            // No updates required
        }

    };
    /**
     * Set only by release; openCamera then returns at once, so a late surface callback cannot
     * reopen the camera.
     */
    private boolean stopped = false;

    static {
        initStringTable();
        ORIENTATION_MAP.append(Surface.ROTATION_0, 90);
        ORIENTATION_MAP.append(Surface.ROTATION_90, 0);
        ORIENTATION_MAP.append(Surface.ROTATION_180, 270);
        ORIENTATION_MAP.append(Surface.ROTATION_270, 180);
    }

    /**
     * The cast throws if the activity is not a ZoomHostActivity. The camera opens here only if the
     * view already has a surface; otherwise surfaceTextureListener opens it later.
     */
    Camera2Preview(Activity activity) throws Exception {
        super();
        activityRef = new WeakReference<>((ZoomHostActivity) activity);
        textureView = new AutoFitTextureView(activity);
        backgroundThread = new HandlerThread(decode(391, '\u5880', 16).intern());
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
        if (textureView.isAvailable()) {
            openCamera(activity, textureView.getWidth(), textureView.getHeight());
        } else {
            textureView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    @Override
    void startPreview() {
        // This runs only once per instance, because the flag is never reset. If no converter
        // exists yet, setupImageReader attaches the listener when it creates one.
        if (!readerListenerSet) {
            readerListenerSet = true;
            if (imageReader != null) {
                imageReader.setListener(imageAvailableListener);
            }
        }
    }

    @Override
    void stopPreview() {
        // The session reference is dropped first, so frames still arriving are ignored by
        // imageAvailableListener.
        sessionRef.clear();
        if (imageReader != null) {
            if (previewRequestBuilder != null) {
                // The converter surface is removed from the request, and the request is re-sent so
                // the camera stops writing to that surface. If there is no session, the request is
                // built but never sent.
                previewRequestBuilder.removeTarget(imageReader.getSurface());
                final CaptureRequest request = previewRequestBuilder.build();
                if (captureSession != null) {
                    try {
                        captureSession.setRepeatingRequest(request, null, null);
                    } catch (CameraAccessException exception) {
                        ErrorLogger.log(exception);
                    }
                }
            }
            imageReader.clearListener();
            imageReader = null;
        }
    }

    @Override
    public void release() {
        if (backgroundThread != null) {
            // quitSafely lets messages already queued run before the looper stops, and join waits
            // for the thread to end. If join is interrupted, the thread and handler fields keep
            // their values.
            backgroundThread.quitSafely();
            try {
                backgroundThread.join();
                backgroundThread = null;
                backgroundHandler.removeCallbacksAndMessages(null);
                backgroundHandler = null;
            } catch (InterruptedException exception) {
                ErrorLogger.log(exception);
            }
        }
        try {
            closeCamera();
        } catch (Exception exception) { // Can't do anything here
        }
        if (imageReader != null) {
            imageReader.clearListener();
            imageReader.release();
            imageReader = null;
        }
        // Blocks any later openCamera on this instance.
        stopped = true;
    }

    @Override
    public View getView() {
        return textureView;
    }

    /**
     * setupImageReader.
     * Picks an output size and creates the frame converter for it.
     *
     * @param context       context
     * @param configuration stream configuration of the selected camera
     */
    private void setupImageReader(Context context, StreamConfigurationMap configuration) {
        // AreaComparator sorts the sizes ascending by area, so the loop visits them from small to
        // large.
        final Size[] outputSizes = configuration.getOutputSizes(Allocation.class);
        // Pick a size between 640x360 and four times its area, preferring the preview's aspect ratio
        Arrays.sort(outputSizes, new AreaComparator());
        final Size expected = new Size(640, 360);
        final float ratio = (float) AbstractCameraView.getInstance().width / AbstractCameraView.getInstance().height;
        final int area = expected.getWidth() * expected.getHeight();
        // With a 640x360 base the range is 230400 to 921600 pixels, so 1280x720 is the largest
        // size allowed.
        final int maxArea = area << 2; // max expected size is 4x
        Size optimal = null;
        // Each in-range size with a ratio of 3 or less becomes the choice, so the largest one wins
        // unless a size exactly matches the preview ratio, which ends the scan. For example, with
        // a 1920x1080 preview and sizes 640x480 then 1280x720, 640x480 is taken first, then
        // 1280x720 (ratio 16/9, equal as a float) is taken and the scan stops.
        for (Size size : outputSizes) {
            final int thisArea = size.getHeight() * size.getWidth();
            if (thisArea >= area && thisArea <= maxArea) {
                final float thisRatio = (float) size.getWidth() / size.getHeight();
                // Skip ultra-wide sizes
                final boolean ratioAllowed = !(thisRatio > 3);
                if (ratioAllowed) {
                    optimal = size;
                    if (thisRatio == ratio) {
                        break;
                    }
                }
            }
        }

        if (optimal == null) {
            // When no offered size is in range, 640x360 is used whether or not the camera lists
            // it.
            optimal = expected;
        }
        AnalyticsLogger.logEvent(decode(41, '\ufbd1', 20).intern(), optimal.toString());
        try {
            // The old converter is released before it is replaced. The listener is re-attached if
            // startPreview has already run, and errors are logged and rethrown to openCamera's
            // caller.
            if (imageReader != null) {
                imageReader.release();
            }
            imageReader = new YuvFrameConverter(context, optimal);
            if (readerListenerSet) {
                imageReader.setListener(imageAvailableListener);
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    @Override
    protected void onDetach() {
        if (backgroundHandler != null) {
            // This runs on the background thread. captureSession is read once into a local, so
            // closeCamera clearing the field after the check does not affect this request. The
            // request is re-sent with the AE lock cleared, and failures are only printed.
            backgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    final CameraCaptureSession session = captureSession;
                    if (session == null) {
                        return;
                    }
                    previewRequestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, false);
                    final CaptureRequest request = previewRequestBuilder.build();
                    try {
                        session.setRepeatingRequest(request, null, null);
                        previewStarted = true;
                    } catch (CameraAccessException | IllegalStateException exception) {
                        exception.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * setUpCameraOutputs.
     * Selects the camera, sizes the texture view and sets up the frame converter.
     *
     * @param activity context
     * @param width    width
     * @param height   height
     * @throws ZoomException if no supported camera on the device
     */
    private void setUpCameraOutputs(Activity activity, int width, int height) throws CameraAccessException, ZoomException {

        AnalyticsLogger.logEvent(decode(61, '\0', 20).intern(),
                decode(81, '\u60c5', 7).intern() + Integer.toString(width) + decode(88, '\0', 9).intern() + Integer.toString(height));
        final CameraManager manager = (CameraManager) activity.getSystemService(decode(97, '\u41d3', 6).intern());
        String[] cameraIds = manager.getCameraIdList();
        // always use back facing if only one
        boolean allowBackFacing = Build.MODEL.equals(decode(103, '\0', 15).intern()) && cameraIds.length == 1;
        // Cameras are scanned from the last id to the first, and the method returns at the first
        // eligible camera, so the highest-indexed eligible camera is chosen.
        for (int i = cameraIds.length; i > 0; i--) {
            String cameraId = cameraIds[i - 1];
            final CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            final Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
            // A camera with no reported facing is accepted. A non-front camera is accepted only
            // when allowBackFacing holds, which needs the one matching model and exactly one
            // camera id.
            if (facing != null && facing != CameraCharacteristics.LENS_FACING_FRONT && !allowBackFacing) {
                continue;
            }
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (map == null) {
                continue;
            }
            final int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            AnalyticsLogger.logEvent(decode(118, '\ud2e7', 24).intern(), Integer.toString(rotation));
            sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            final Point size = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(size);
            final Point realSize = new Point();
            activity.getWindowManager().getDefaultDisplay().getRealSize(realSize);
            final PreviewSize previewSize = AbstractCameraView.getInstance();
            // For a 1280x720 preview, landscape sets the view to 1280:720 and previewAspectRatio
            // to 0.5625; portrait sets the view to 720:1280 and the ratio to about 1.778.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                textureView.setAspectRatio(previewSize.width, previewSize.height);
                AbstractCameraView.previewAspectRatio = (float) previewSize.height / previewSize.width;
            } else {
                textureView.setAspectRatio(previewSize.height, previewSize.width);
                AbstractCameraView.previewAspectRatio = (float) previewSize.width / previewSize.height;
            }
            // The converter is built before the id is stored, so if it throws, cameraId and
            // characteristics keep their earlier values.
            setupImageReader(activity, map);
            this.cameraId = cameraId;
            this.characteristics = characteristics;
            return;
        }
        // Thrown when no camera passed the facing check and had a stream configuration map.
        throw new ZoomException(decode(142, '\ucad7', 30).intern());
    }

    /**
     * openCamera.
     * Sets up the camera outputs and opens the selected camera.
     *
     * @param activity context
     * @param width    width
     * @param height   height
     * @throws ZoomException if the camera cannot be set up or opened
     */
    private void openCamera(Activity activity, int width, int height) throws ZoomException {
        if (stopped) {
            return;
        }
        // Permission is checked before any camera is queried or the lock is taken.
        if (ActivityCompat.checkSelfPermission(activity, decode(172, '\0', 25).intern()) != PackageManager.PERMISSION_GRANTED) {
            throw new ZoomException(decode(197, '\0', 25).intern());
        }
        try {
            setUpCameraOutputs(activity, width, height);
        } catch (CameraAccessException e) {
            throw new ZoomException(e.getMessage());
        }
        // The transform is set before opening, using the width and height passed in.
        configureTransform(width, height);
        final CameraManager manager = (CameraManager) activity.getSystemService(decode(97, '\u41d3', 6).intern());
        if (manager == null) {
            throw new ZoomException(decode(222, '\0', 33).intern());
        }
        try {
            // Fails after 2.5 seconds if an earlier open or close still holds the permit.
            if (!cameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw new ZoomException(decode(255, '\0', 40).intern());
            }
        } catch (InterruptedException e) {
            ErrorLogger.log(e);
            throw new ZoomException(decode(295, '\0', 48).intern(), e);
        }
        // Attempt to open or throw exception if permissions are not sufficient
        try {
            // From here the permit belongs to the open attempt until a device callback returns it.
            // With a null handler, those callbacks arrive on the calling thread's looper.
            manager.openCamera(cameraId, deviceStateCallback, null);
        } catch (Exception e) {
            // If openCamera throws directly, no device callback will come, so the permit is
            // returned here.
            cameraOpenCloseLock.release();
            throw new ZoomException(e.getMessage());
        }
    }

    /**
     * closeCamera.
     * Closes the capture session and the camera device.
     *
     * @throws Exception if closing fails
     */
    private void closeCamera() throws Exception {
        boolean released = false;
        try {
            // Closing goes ahead even if the permit was not obtained (timed out or interrupted).
            // The permit is released only when it was actually acquired, so the count never goes
            // above one.
            released = cameraOpenCloseLock.tryAcquire(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            ErrorLogger.log(e);
        }
        try {
            // The session is closed before the device that owns it.
            if (captureSession != null) {
                captureSession.close();
                captureSession = null;
            }
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
        } catch (Exception e) {
            throw new ZoomException(decode(343, '\0', 48).intern(), e);
        } finally {
            if (released) {
                cameraOpenCloseLock.release();
            }
        }
    }

    /**
     * supportsMode.
     * Checks whether the camera lists the given value under the given key.
     *
     * @param key   characteristics key holding the available modes
     * @param value mode to look for
     * @return boolean
     */
    boolean supportsMode(CameraCharacteristics.Key<int[]> key, int value) {
        // Reads characteristics of the camera chosen in setUpCameraOutputs; a key with no value
        // counts as unsupported.
        final int[] modes = characteristics.get(key);
        if (modes != null) {
            for (int mode : modes) {
                if (mode == value) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * configureTransform.
     * Configures the necessary {@link android.graphics.Matrix} transformation to `textureView`.
     *
     * @param viewWidth  The width of `textureView`
     * @param viewHeight The height of `textureView`
     */
    private void configureTransform(int viewWidth, int viewHeight) {
        final Activity activity = activityRef.get();
        final PreviewSize previewSize = AbstractCameraView.getInstance();
        // Returns without setting any transform when the view, the preview size or the activity is
        // missing.
        if (null == textureView || previewSize == null || null == activity) {
            return;
        }
        final int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        final Matrix matrix = new Matrix();
        final RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        final RectF bufferRect = new RectF(0, 0, previewSize.height, previewSize.width);
        final float centerX = viewRect.centerX();
        final float centerY = viewRect.centerY();

        // For rotations 90 and 270, the swapped buffer rectangle is centred on the view, the view
        // is mapped onto it, and the result is scaled by the larger ratio to fill the view. It is
        // then rotated by 90*(rotation-2): -90 degrees for ROTATION_90 and 90 degrees for
        // ROTATION_270. For example, a 1920x1080 view with a 1280x720 preview gives scale
        // max(1080/720, 1920/1280) = 1.5.
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            final float scale = Math.max((float) viewHeight / previewSize.height, (float) viewWidth / previewSize.width);
            matrix.postScale(scale, scale, centerX, centerY);
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);

        } else if (Surface.ROTATION_180 == rotation) {
            matrix.postRotate(180, centerX, centerY);
        }
        // At ROTATION_0 the identity matrix is applied, which clears any earlier transform.
        textureView.setTransform(matrix);
    }

    /**
     * getAspectRatio.
     * Get camera width and height ratio.
     *
     * @param activity current activity of zoom sdk
     * @return ratio of width by height
     */
    static float getAspectRatio(Activity activity) throws Exception {
        // Width divided by height of the chosen preview size, e.g. 1280x720 gives about 1.778.
        final PreviewSize matchedPreviewSize = getPreviewSize(activity);
        return (float) matchedPreviewSize.width / matchedPreviewSize.height;
    }

    /**
     * getPreviewSize.
     * Get an appropriate camera preview aspect ratio by comparing the supported preview sizes with
     * a list of "acceptable" aspect ratios.
     *
     * @param context current activity
     * @return PreviewSize aspect ratio
     * @throws ZoomException if no supported camera on the device
     */
    public static PreviewSize getPreviewSize(Activity context) throws Exception {
        // Ratios are tried from widest to narrowest; the first that yields any candidate is used.
        final float[] acceptableAspects = {1.7f, 1.6f, 1.5f, 1.4f, 1.3f};
        final List<Size> candidates = new ArrayList<>();
        final CameraManager manager;
        Size[] sizes = new Size[0];
        try {
            manager = (CameraManager) context.getSystemService(decode(97, '\u41d3', 6).intern());
            String[] cameraIds = manager.getCameraIdList();
            boolean allowBackFacing = Build.MODEL.equals(decode(103, '\0', 15).intern()) && cameraIds.length == 1;
            // The same facing rule as in setUpCameraOutputs, but the loop never stops early, so
            // each eligible camera overwrites sizes and the lowest-indexed eligible camera's sizes
            // remain.
            for (int i = cameraIds.length; i > 0; i--) {
                String cameraId = cameraIds[i - 1];
                final CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                final Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing != CameraCharacteristics.LENS_FACING_FRONT && !allowBackFacing) {
                    continue;
                }
                StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (map == null) {
                    continue;
                }
                sizes = map.getOutputSizes(SurfaceTexture.class);
            }
        } catch (CameraAccessException exception) {
            exception.printStackTrace();
        }
        // sizes stays empty when no camera qualifies or camera access failed.
        if (sizes.length == 0) {
            throw new ZoomException(decode(142, '\ucad7', 30).intern());
        }
        // Sort descending
        Arrays.sort(sizes, new Comparator<Size>() {
            @Override
            public int compare(Size a, Size b) {
                return b.getWidth() * b.getHeight() - a.getWidth() * a.getHeight();
            }
        });
        AbstractCameraView.label = sizes[0].getWidth() + decode(407, '\u97ad', 1).intern() + sizes[0].getHeight();
        final Point monSize = new Point();
        // The real display size is compared with x and y swapped: width against monSize.y and
        // height against monSize.x.
        context.getWindowManager().getDefaultDisplay().getRealSize(monSize);
        // Example: with sizes 1920x1080, 1280x720 and 1280x960 and a 1080x2340 display, target 1.7
        // accepts 1920x1080 (ratio 1.778, width 1920 up to 2340, height 1080 up to 1080) and
        // 1280x720, skips 1280x960 (ratio 1.333), and returns 1920x1080.
        for (float targetRatio : acceptableAspects) {
            for (Size size : sizes) {
                float width = size.getWidth();
                float height = size.getHeight();

                if (width > 1920 || height > 1080) {
                    continue;
                }
                float aspectRatio = width / height;
                // A kept size needs a ratio at or above the target and at most 1.9, and a width of
                // at least 640.
                if (aspectRatio < targetRatio) {
                    continue;
                }

                if (aspectRatio > 1.9f) {
                    continue;
                }
                if (width < 640) {
                    continue;
                }
                if (width > 1920 || width > monSize.y || height > monSize.x) {
                    continue;
                }
                candidates.add(size);
            }
            if (candidates.size() > 0) {
                break;
            }
        }
        if (candidates.size() > 0) {
            AnalyticsLogger.logEvent(decode(408, '\u4aae', 20).intern(), candidates.get(0).toString());
            return new PreviewSize(candidates.get(0).getWidth(), candidates.get(0).getHeight());
        }
        AnalyticsLogger.logEvent(decode(428, '\uc107', 30).intern(), sizes[0].toString());
        // The fallback is the largest size overall, even one above the 1920x1080 caps.
        return new PreviewSize(sizes[0].getWidth(), sizes[0].getHeight());
    }

    // Decodes an entry of the encoded string table.
    private static String decode(int offset, char key, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (encodedStrings[offset + i] ^ i * stringKey ^ key);
        }
        return new String(chars);
    }

    static void initStringTable() {
        encodedStrings = new char[]{};
        stringKey = -7682384951496397410L;
    }

    /**
     * This preview ignores touch events.
     */
    @Override
    void onTouch(MotionEvent event, ViewGroup v) {
    }

    /**
     * No still capture is done by this preview.
     */
    @Override
    void takePicture(Camera.PictureCallback callback) {
    }

    /**
     * The torch is not controlled here.
     */
    @Override
    void setTorch(boolean enabled) {
    }
}
