package com.jalvolia.zoom.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

abstract class AbstractCameraView implements ZoomEncryptStrings {
    protected WeakReference<ZoomCaptureSession> sessionRef = new WeakReference<ZoomCaptureSession>(null);
    static float previewAspectRatio;
    private final ZoomCaptureSession.ResultListener listener = new ResultListenerAdapter() {
        private Boolean notified = Boolean.FALSE;

        @Override
        public final void onResult(ZoomStatus zoomStatus, FeedbackState feedbackState) {
            if (!notified && feedbackState != FeedbackState.FACE_NOT_FOUND) {
                notified = Boolean.TRUE;
                onDetach();
            }
        }
    };
    private static PreviewSize sharedInstance;
    private static char[] encryptedChars;
    private static long decryptKey;
    static String label;
    static boolean frontFacing;
    private static int index = 1;
    private static int counter = 0;

    static {
        initKeys();
        previewAspectRatio = 0.0f;
        label = "";
        frontFacing = false;
        int next = (index + 91);
        counter = next % 128;
        if (next % 2 != 0) {
            int unused = 46 / 0;
        }
    }

    final void attach(ZoomCaptureSession captureSession) {
        this.sessionRef = new WeakReference<ZoomCaptureSession>(captureSession);
        captureSession.addListener(listener);
        int next = (index + 17);
        counter = next % 128;
        if (next % 2 != 0) {
            final Object o = null;
            o.hashCode();
        }
    }

    public abstract void release();

    public static AbstractCameraView create(final ViewGroup parent, final Activity activity, final boolean frontFacing) throws Exception {
        int next = (counter + 35);
        index = next % 128;
        AbstractCameraView cameraView;
        AbstractCameraView.frontFacing = frontFacing;
        sharedInstance = null;
        initCamera(activity);
        boolean unsupported = checkSupported();
        if (next % 2 == 0) {
            int unused = 25 / 0;
        }
        if (unsupported) {
            cameraView = new UnsupportedCameraView();
        } else if (frontFacing) {
            AnalyticsLogger.logEvent(decode(0, '\uc8fd', 19).intern(), null);
            cameraView = new CameraController(activity);
        } else if (isBackCameraUsable(activity)) {
            AnalyticsLogger.logEvent(decode(19, '\u0000', 13).intern(), null);
            cameraView = new Camera2Preview(activity);
        } else {
            AnalyticsLogger.logEvent(decode(0, '\uc8fd', 19).intern(), null);
            cameraView = new CameraController(activity);
            int step = (index + 109);
            counter = step % 128;
        }
        final View view = cameraView.getView();
        parent.addView(view);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        view.setLayoutParams(layoutParams);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            int step = (counter + 1);
            index = step % 128;
            view.setBackgroundColor(Color.TRANSPARENT);
        }
        return cameraView;
    }

    private static Boolean checkSupported() {
        int next = (counter + 91);
        index = next % 128;
        Boolean supported;
        try {
            supported = UnsupportedCameraView.isSupported();
        } catch (Throwable t) {
            return Boolean.FALSE;
        }
        int step = (counter + 55);
        index = step % 128;
        return supported;
    }

    static Boolean isBackCameraUsable(final Context context) throws CameraAccessException {
        // Listed device models always fall back to the legacy camera.
        if (!Build.MODEL.equals(decode(32, '\u0000', 3).intern())) {
            int next = index + 109;
            counter = next % 128;
            if (!Build.MODEL.equals(decode(35, '\uc0dc', 11).intern())
                    && !Build.MODEL.contains(decode(46, '\u160b', 4).intern())
                    && !Build.MODEL.equals(decode(50, '\u174e', 8).intern())
                    && !Build.MODEL.equals(decode(58, '\u0000', 9).intern())) {
                int step = index + 97;
                counter = step % 128;
                boolean notListed;
                if (step % 2 != 0) {
                    notListed = !Build.MODEL.equals(decode(37, '\ufc4f', 109).intern());
                } else {
                    notListed = !Build.MODEL.equals(decode(67, '\ufc4f', 12).intern());
                }
                if (notListed && !Build.MODEL.equals(decode(79, '\u90b1', 8).intern())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int branch = index + 55;
                        counter = branch % 128;
                        CameraManager cameraService;
                        String[] cameraIdList;
                        int length;
                        if (branch % 2 != 0) {
                            cameraService = (CameraManager) context.getSystemService(decode(55, '\ubed5', 81).intern());
                            cameraIdList = cameraService.getCameraIdList();
                            length = cameraIdList.length;
                        } else {
                            cameraService = (CameraManager) context.getSystemService(decode(87, '\ubed5', 6).intern());
                            cameraIdList = cameraService.getCameraIdList();
                            length = cameraIdList.length;
                        }
                        for (; length > 0; length--) {
                            CameraCharacteristics cameraCharacteristics = cameraService.getCameraCharacteristics(cameraIdList[length - 1]);
                            Integer lensFacing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                            // A front-facing camera with only legacy hardware support rules out Camera2.
                            if ((lensFacing == null || lensFacing.intValue() == CameraCharacteristics.LENS_FACING_FRONT)
                                    && cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL).intValue() == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                                return Boolean.FALSE;
                            }
                        }
                        return Boolean.TRUE;
                    }
                    return Boolean.FALSE;
                }
            }
        }
        Boolean result = Boolean.FALSE;
        int last = counter + 73;
        index = last % 128;
        return result;
    }

    static float getPreviewAspectRatio(final Activity activity) throws Exception {
        int next = (counter + 35);
        index = next % 128;
        boolean useLegacyCamera = (next % 2 != 0) ? Build.VERSION.SDK_INT < Build.VERSION_CODES.M : Build.VERSION.SDK_INT < 117;
        if (useLegacyCamera) {
            float value = CameraController.getPreviewAspectRatio();
            int step = (counter + 23);
            index = step % 128;
            return value;
        }
        float value = Camera2Preview.getAspectRatio(activity);
        int step = (index + 99);
        counter = step % 128;
        if (step % 2 != 0) {
            int unused = 41 / 0;
        }
        return value;
    }

    static synchronized void initCamera(final Activity activity) {
        final int next = counter + 95;
        index = next % 128;
        if (sharedInstance == null) {
            int step = (counter + 99);
            index = step % 128;
            try {
                PreviewSize instance;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int branch = (counter + 77);
                    index = branch % 128;
                    if (branch % 2 == 0) {
                        int unused = 49 / 0;
                    }
                    if (!AbstractCameraView.frontFacing) {
                        instance = Camera2Preview.getPreviewSize(activity);
                    } else {
                        instance = CameraController.findPreviewSize();
                    }
                } else {
                    instance = CameraController.findPreviewSize();
                }
                AbstractCameraView.sharedInstance = instance;
            }
            catch (Exception ex) {}
        }
    }

    static synchronized PreviewSize getInstance() {
        int next = index + 81;
        counter = next % 128;
        final PreviewSize instance = AbstractCameraView.sharedInstance;
        if (next % 2 != 0) {
            final Object o = null;
            o.hashCode();
        }
        final int step = index + 39;
        counter = step % 128;
        if (step % 2 != 0) {
            final Object[] array = null;
            int length = array.length;
        }
        return instance;
    }

    public abstract View getView();

    abstract void onTouch(final MotionEvent event, final ViewGroup parent);

    abstract void setTorch(final boolean enabled);

    abstract void startPreview();

    abstract void stopPreview();

    abstract void takePicture(final Camera.PictureCallback callback);

    protected abstract void onDetach();

    private static String decode(final int offset, final char key, final int length) {
        final int next = index + 53;
        counter = next % 128;
        final char[] array = new char[length];
        int step = (index + 103);
        counter = step % 128;
        for (int i = 0; i < length; i++) {
            array[i] = (char) (encryptedChars[offset + i] ^ i * decryptKey ^ key);
        }
        return new String(array);
    }

    static void initKeys() {
        AbstractCameraView.encryptedChars = new char[] {};
        AbstractCameraView.decryptKey = -83814107034723934L;
    }
}
