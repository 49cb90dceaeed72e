/*
 * Runs one session to a single setResult. onCreate resolves images and sizes into
 * ZoomSDK.currentCustomization, checks the licence state, lays out the frame and opens the camera;
 * showFirstScreen then picks the pre-enroll, version-warning or face fragment. Fragments report
 * through the ZoomHostActivity callbacks: a face success starts FaceMapBuildTask, most other ends
 * go through endSession and a SessionEndTask, and both tasks' onFinished reach finishSession,
 * which hands results to the static processors and finishes. Shared flags decide which of these
 * paths may still deliver. startIdScanMode swaps in a second camera whose buttons drive capture,
 * review and submit under a 60 s idle timer.
 */
package com.jalvolia.zoom.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * Activity that runs the face session and the optional ID scan that follows. It owns the camera
 * and ends exactly once through finishSession(status, idScanStatus).
 */
abstract class ZoomSessionBaseActivity extends ZoomHostActivity
                                implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Pictures taken per press of the capture button.
     */
    private static int picturesPerCapture = 1;
    /**
     * Frame size in px, set in onCreate only when sizeRatio is below 1; with a ratio of 1 or more
     * both stay 0. The RIPPLE_IN failure animation shrinks the camera container to 0.9 of these
     * values, so the frame's size is fixed once at setup and never measured again.
     */
    private float frameHeight;
    /**
     * Package-visible because RippleOutEndListener replaces its layout params at the end of the
     * RIPPLE_OUT fade. onCreate sizes it to the frame plus a border on each side, and RIPPLE_IN
     * may shrink it to 90%.
     */
    RelativeLayout cameraContainer;
    private RelativeLayout outerContainer;
    /**
     * Every fragment transaction here targets this container: pre-enroll, version warning, face,
     * lockout and result fragments. Most use replace, but the face fragment and the ID scan result
     * fragment are added, so they sit on top of whatever is already there until a delayed removal
     * runs.
     */
    int signupContainerId;
    TextView idScanReviewInstructionsText;
    /**
     * Set by showFirstScreen when the pre-enroll fragment is shown and nulled by
     * startZoomFragment's delayed removal; volatile because that removal runs later from a posted
     * Runnable.
     */
    private volatile CameraPermissionFragment cameraPermissionFragment;
    private RelativeLayout signupContainer;
    Button takePictureButton;
    private RelativeLayout borderCover;
    /**
     * Rebuilt for every attempt by createZoomFragmentAndCamera, onLockoutRetry or
     * prepareZoomRestart, because startZoomFragment adds it in a new transaction each time. The
     * background tasks call awaitUiRelease and awaitCodeRelease on it, and onDestroy nulls it;
     * every other use checks for null first.
     */
    private volatile ZoomAuthFragment authFragment;
    private ImageView idScanSelectionBrandingImage;
    private RelativeLayout zoomSessionLayout;
    Button passportButton;
    private LinearLayout brandingLogoContainer;
    Button retakePictureButton;
    private TextView idScanSelectionHeader;
    Button photoIdButton;
    Button acceptPictureButton;
    ZoomImage firstFrontImage;
    private LinearLayout idScanSelectionBrandingImageLayout;
    private RelativeLayout idScanTypeLayoutBackground;
    RelativeLayout previewContainer;
    ImageView idScanCancelButton;
    RelativeLayout idScanInterfaceLayout;
    LinearLayout reviewButtonsContainer;
    RelativeLayout idScanCameraLayout;
    ImageView flashButton;
    private ImageView brandingLogoView;
    ZoomImage firstBackImage;
    RelativeLayout idScanCameraContainer;
    LinearLayout idScanSelectionButtonLayout;
    RelativeLayout idScanInterfaceButtonLayout;
    RelativeLayout subZoomFrame;
    ImageView idScanZoomLogo;
    RelativeLayout idScanLayout;
    /**
     * The last ID result: replaced by onAcceptPicture on submit and by finishSession on any other
     * end. IdScanCallback.cancel reads its status without a null check, which holds because both
     * places set it before handing it to the processor that could call cancel.
     */
    ZoomIDScanResult idScanResult;
    /**
     * While null, onAcceptPicture takes an ID card from front to back and reuses no side from an
     * earlier result. FRONT makes the front accept submit at once; with reuseIdScanMetrics set,
     * FRONT or BACK chooses which side's images are taken from the previous result.
     */
    ZoomIDScanRetryMode retryMode;
    View overlayBackgroundView;
    RelativeLayout idScanTypeLayout;
    ImageView idCaptureRectangle;
    ImageView reviewImageView;
    /**
     * The face result. Every ID scan end path reads its status, so it has to be set before
     * idScanPhase turns true; startIdScanMode keeps the existing status and attaches the current
     * metrics. finishSession later replaces it with the copy that carries the attempt count and
     * session id.
     */
    ZoomSessionResult sessionResult;
    TextView idScanCaptureInstructionsText;
    private Handler idScanTimeoutHandler;
    volatile InstructionsScreen retryScreen; // kept so it can be removed later
    /**
     * Written by onFaceSessionFinished and read in the background by SessionEndTask and
     * FaceMapBuildTask, hence volatile. onCreate starts it as an empty object, so an end before
     * any face attempt still carries non-null metrics; the tasks check for null before copying
     * images into it.
     */
    private volatile ZoomFaceBiometricMetrics faceMetrics;
    /**
     * Volatile because processor callbacks may arrive on any thread. Every read checks for null,
     * since the fragment is removed 2 s after the ID scan starts and a new one is created for each
     * submit or face success.
     */
    volatile ResultFragment resultsFragment;
    private float frameWidth;
    /**
     * At most one camera view exists: startIdScanMode releases the face camera before creating the
     * ID scan one, and releaseCamera nulls the field so the many release calls in pause, stop,
     * destroy and the end paths do nothing after the first.
     */
    private AbstractCameraView cameraView;
    private volatile ZoomSessionStatus sessionFailureStatus = null;
    /**
     * Status reported on a hardware-button exit. It defaults to SESSION_UNSUCCESSFUL and is
     * replaced when the lockout screen opens.
     */
    private volatile ZoomSessionStatus hardwareButtonExitStatus = ZoomSessionStatus.SESSION_UNSUCCESSFUL;
    /**
     * True once the session stopped. isSessionStopped() also treats a finishing activity as
     * stopped.
     */
    private boolean sessionStopped = false;
    /**
     * True while a SessionEndTask or FaceMapBuildTask owns delivery of the result. finishSession
     * returns early while it is set.
     */
    private boolean resultTaskRunning = false;
    /**
     * True while the face session is running. It decides whether context switches and cancels go
     * through the fragment first.
     */
    boolean faceSessionRunning = false;
    private boolean ꜞ = false;
    /**
     * True after setResult and finish ran. It keeps them to a single run.
     */
    private boolean resultDelivered = false;
    /**
     * faceResultHanded and idScanResultHanded keep each processor to one result per attempt.
     * finishSession and FaceMapBuildTask.onFinished set the face flag, finishSession and
     * onAcceptPicture set the ID flag, and only the matching callback's retry clears it.
     */
    private boolean faceResultHanded = false;
    private boolean idScanResultHanded = false;
    /**
     * Attempt count reported with each session result.
     */
    private int attemptCount = 0;
    int idScanAttempts = 0;
    /**
     * Chosen by the first type-button press; both type buttons are then disabled and nothing here
     * enables them again. While NOT_SELECTED, showReviewScreen and onRetakePicture fall back to
     * the ID card texts, and finishSession reports it as the type of its ID result.
     */
    ZoomIDType idType = ZoomIDType.NOT_SELECTED;
    IdSide idSide = IdSide.FRONT;
    /**
     * Replaced, not cleared, when a burst starts for that side, so lists already handed to a
     * metrics object keep their images. On a one-side retry with reused metrics, onAcceptPicture
     * swaps in the previous result's list for the other side.
     */
    ArrayList<ZoomImage> frontImages = new ArrayList<>();
    ArrayList<ZoomImage> backImages = new ArrayList<>();
    /**
     * Mirrors the last torch state sent to the camera. Each flash press flips it, picks the active
     * or inactive image and then calls setTorch; nothing resets it when the camera is released.
     */
    private boolean torchOn = false;
    boolean idScanLayoutScaled = false;
    /**
     * True once the flow has moved to the ID scan phase. Error and cancel paths then report ID
     * scan statuses.
     */
    private boolean idScanPhase = false;
    /**
     * True on a retry of one side. onAcceptPicture then takes the other side from the previous
     * result.
     */
    boolean reuseIdScanMetrics = false;
    /**
     * Pictures still to be taken in the current burst.
     */
    int picturesRemaining = 0;

    /**
     * Package-private, so only subclasses in this package can exist; the system creates the
     * concrete ZoomSessionActivity through its implicit public no-argument constructor, and all
     * setup happens in onCreate.
     */
    ZoomSessionBaseActivity() {
    }

    /**
     * True when the session has ended or the activity is finishing. Entry points use it to ignore
     * late input.
     */
    private synchronized boolean isSessionStopped() {
        return sessionStopped || isFinishing();
    }

    /**
     * Setup runs in a fixed order: content view, the custom back button, then inside the try
     * initHost, image resolution, licence checks, size defaults, frame layout, and last the camera
     * and first screen. Each early return ends through endSession, whose SessionEndTask delivers
     * the status and finishes, so showFirstScreen is never reached after a failed check.
     */
    @Override
    protected synchronized void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 21 and up: the status bar is made non-translucent and the window draws its
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 21
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // FLAG_SECURE blocks screenshots and non-secure displays. It is left off for debuggable
        // builds or when the intent extra disables it.
        boolean debug = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        // An absent extra reads as false, so release builds get the secure flag unless the
        // launching intent asks otherwise.
        boolean disableSecureWindow = getIntent().getBooleanExtra("ZoomSDK.disableSecureWindow", false);
        if (!debug && !disableSecureWindow) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Must come before every findViewById below and before initHost, which also looks up a
        // view; each would get null otherwise.
        setContentView(R.layout.activity_zoom_enroll);
        signupContainerId = R.id.signupContainer;
        // A fresh empty metrics object per activity, so an end before any face attempt still hands
        // the processors and the result intent a non-null metrics object.
        faceMetrics = new ZoomFaceBiometricMetrics();
        outerContainer = findViewById(R.id.outerContainer);
        cameraContainer = findViewById(R.id.cameraContainer);
        signupContainer = findViewById(R.id.signupContainer);
        borderCover = findViewById(R.id.borderCover);
        subZoomFrame = findViewById(R.id.subZoomFrame);
        brandingLogoContainer = (LinearLayout) findViewById(R.id.brandingLogoContainer);
        zoomSessionLayout = findViewById(R.id.zoomSessionLayout);
        idScanTypeLayout = findViewById(R.id.idScanTypeLayout);
        idScanCameraLayout = findViewById(R.id.idScanCameraLayout);
        idCaptureRectangle = findViewById(R.id.idCaptureRectangle);
        idScanReviewInstructionsText = findViewById(R.id.idScanReviewInstructionsText);
        idScanCaptureInstructionsText = findViewById(R.id.idScanCaptureInstructionsText);
        reviewImageView = findViewById(R.id.reviewImageView);
        takePictureButton = findViewById(R.id.takePictureButton);
        retakePictureButton = findViewById(R.id.retakePictureButton);
        acceptPictureButton = findViewById(R.id.acceptPictureButton);
        previewContainer = findViewById(R.id.previewContainer);
        reviewButtonsContainer = findViewById(R.id.reviewButtonsContainer);
        flashButton = findViewById(R.id.flashButton);
        idScanLayout = findViewById(R.id.idScanLayout);
        idScanCameraContainer = findViewById(R.id.idScanCameraContainer);
        idScanInterfaceLayout = findViewById(R.id.idScanInterfaceLayout);
        idScanCancelButton = findViewById(R.id.idScanCancelButton);
        passportButton = findViewById(R.id.passportButton);
        photoIdButton = findViewById(R.id.photoIdButton);
        idScanSelectionHeader = findViewById(R.id.idScanSelectionHeader);
        idScanSelectionBrandingImage = findViewById(R.id.idScanSelectionBrandingImage);
        idScanSelectionButtonLayout = findViewById(R.id.idScanSelectionButtonLayout);
        idScanInterfaceButtonLayout = findViewById(R.id.idScanInterfaceButtonLayout);
        idScanZoomLogo = findViewById(R.id.idScanZoomLogo);
        idScanTypeLayoutBackground = findViewById(R.id.idScanTypeLayoutBackground);
        idScanSelectionBrandingImageLayout = findViewById(R.id.idScanSelectionBrandingImageLayout);
        // The custom back button rect is read as left, top, width, height in dp. With density 2,
        // (16, 24, 40, 40) gives margins 32 and 48 px and an 80 × 80 px button.
        if (ZoomSDK.currentCustomization.cancelButtonCustomization.customLocation != null) {
            // Shown whenever customLocation is set, whatever ButtonLocation says: CUSTOM without a
            // rectangle shows no button here, and TOP_LEFT with one shows this button too. With no
            // customLocation the button keeps its layout visibility and gets no listener.
            final ImageView customLocationBackButton = findViewById(R.id.customLocationBackButton);
            customLocationBackButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ZoomSDK.currentCustomization.cancelButtonCustomization.customLocation.left, Resources.getSystem().getDisplayMetrics()));
            params.topMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ZoomSDK.currentCustomization.cancelButtonCustomization.customLocation.top, Resources.getSystem().getDisplayMetrics()));
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ZoomSDK.currentCustomization.cancelButtonCustomization.customLocation.right, Resources.getSystem().getDisplayMetrics());
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ZoomSDK.currentCustomization.cancelButtonCustomization.customLocation.bottom, Resources.getSystem().getDisplayMetrics());
            customLocationBackButton.setLayoutParams(params);
            // This runs before the image resolution further down, so only an image the app
            // supplied is applied. When customImage is 0 the view keeps the drawable from the
            // layout, even though onCreate later writes the packaged cancel image back into
            // customImage.
            if (ZoomSDK.currentCustomization.cancelButtonCustomization.customImage != 0) {
                customLocationBackButton.setImageDrawable(ContextCompat.getDrawable(this, ZoomSDK.currentCustomization.cancelButtonCustomization.customImage));
            }

            customLocationBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Taps after the session stopped are ignored. A stored failure status in
                    // sessionFailureStatus takes priority over a user cancel.
                    if (isSessionStopped()) {
                        return;
                    }
                    if (sessionFailureStatus != null) {
                        finishSession(sessionFailureStatus, null);
                        return;
                    }
                    else if (isPermissionRequestShowing()) {
                        clearPermissionRequestShowing();
                        finishSession(ZoomSessionStatus.CAMERA_PERMISSION_DENIED, null);
                        return;
                    }
                    // The on-screen button passes false and so reports USER_CANCELLED, while
                    // onBackPressed passes true for USER_CANCELLED_VIA_HARDWARE_BUTTON.
                    onUserCancel(false);
                }
            });
        }
        // Any Throwable during setup ends the session. A missing camera view is reported as a
        // camera issue, anything else as an internal error.
        try {
            // First inside the try: it creates mainHandler. If the custom back button setup above
            // throws, onCreate fails before this point and mainHandler stays null, which is why
            // onDestroy checks it before removing callbacks.
            initHost();

            // A value of 0 means not customized, so the packaged drawable is looked up by name.
            // getIdentifier returns 0 when it is absent, which the checks below treat as missing.
            int goodFaceAngleImage = ZoomSDK.currentCustomization.guidanceCustomization.images.goodFaceAngleImage == 0 ?
                    getResources().getIdentifier("zoom_good_face_angle", "drawable", getPackageName()) : ZoomSDK.currentCustomization.guidanceCustomization.images.goodFaceAngleImage;
            int badFaceAngleImage = ZoomSDK.currentCustomization.guidanceCustomization.images.badFaceAngleImage == 0 ?
                    getResources().getIdentifier("zoom_bad_face_angle", "drawable", getPackageName()) : ZoomSDK.currentCustomization.guidanceCustomization.images.badFaceAngleImage;
            int goodLighting = ZoomSDK.currentCustomization.guidanceCustomization.images.goodLightingImage == 0 ?
                    getResources().getIdentifier("zoom_good_lighting", "drawable", getPackageName()) : ZoomSDK.currentCustomization.guidanceCustomization.images.goodLightingImage;
            int badSideLighting = ZoomSDK.currentCustomization.guidanceCustomization.images.badLightingImage == 0 ?
                    getResources().getIdentifier("zoom_bad_side_lighting", "drawable", getPackageName()) : ZoomSDK.currentCustomization.guidanceCustomization.images.badLightingImage;
            int idealZoomImage = ZoomSDK.currentCustomization.guidanceCustomization.images.idealZoomImage == 0 ?
                    getResources().getIdentifier("zoom_ideal", "drawable", getPackageName()) : ZoomSDK.currentCustomization.guidanceCustomization.images.idealZoomImage;
            int cameraPermissionsScreenImage = ZoomSDK.currentCustomization.guidanceCustomization.images.cameraPermissionsScreenImage == 0 ?
                    getResources().getIdentifier("zoom_camera", "drawable", getPackageName()) : ZoomSDK.currentCustomization.guidanceCustomization.images.cameraPermissionsScreenImage;
            int lockoutScreenLockedImage = ZoomSDK.currentCustomization.guidanceCustomization.images.lockoutScreenLockedImage == 0 ?
                    getResources().getIdentifier("zoom_locked", "drawable", getPackageName()) : ZoomSDK.currentCustomization.guidanceCustomization.images.lockoutScreenLockedImage;
            int lockoutScreenUnlockedImage = ZoomSDK.currentCustomization.guidanceCustomization.images.lockoutScreenUnlockedImage == 0 ?
                    getResources().getIdentifier("zoom_unlocked", "drawable", getPackageName()) : ZoomSDK.currentCustomization.guidanceCustomization.images.lockoutScreenUnlockedImage;

            int skipGuidanceImage = ZoomSDK.currentCustomization.guidanceCustomization.images.skipGuidanceButtonImage == 0 ?
                    getResources().getIdentifier("zoom_skip_guidance", "drawable", getPackageName()) : ZoomSDK.currentCustomization.guidanceCustomization.images.skipGuidanceButtonImage;
            int brandingLogoBottom = ZoomSDK.currentCustomization.guidanceCustomization.images.introScreenBrandingImage == 0 ?
                    getResources().getIdentifier("zoom_branding_logo", "drawable", getPackageName()) : ZoomSDK.currentCustomization.guidanceCustomization.images.introScreenBrandingImage;
            // The bottom logo comes from overlayCustomization, not from the guidance images. The
            // intro-screen branding image resolved just above is written back but never required,
            // so a missing packaged logo there leaves 0 without ending the session.
            int brandingLogoBottomReplacement = ZoomSDK.currentCustomization.overlayCustomization.brandingImage == 0 ?
                    getResources().getIdentifier("zoom_your_app_logo", "drawable", getPackageName()) : ZoomSDK.currentCustomization.overlayCustomization.brandingImage;
            int cancelImage = ZoomSDK.currentCustomization.cancelButtonCustomization.customImage == 0 ?
                    getResources().getIdentifier("zoom_cancel", "drawable", getPackageName()) : ZoomSDK.currentCustomization.cancelButtonCustomization.customImage;
            // The low-light cancel image is looked up but never required; when neither the app nor
            // the package supplies one, 0 is written back below.
            int cancelImageLowLightMode = ZoomSDK.currentCustomization.cancelButtonCustomization.customImageLowLight == 0 ?
                    getResources().getIdentifier("zoom_cancel_low_light", "drawable", getPackageName()) : ZoomSDK.currentCustomization.cancelButtonCustomization.customImageLowLight;

            // An image counts as missing only when the feature that shows it is enabled.
            boolean missingGuidanceImages = false;

            // Example: TOP_LEFT with no custom image and no packaged zoom_cancel gives cancelImage
            // 0, so the session ends with MISSING_GUIDANCE_IMAGES; with DISABLED the same missing
            // image is accepted.
            if (ZoomSDK.currentCustomization.cancelButtonCustomization.location != ZoomCancelButtonCustomization.ButtonLocation.DISABLED && cancelImage == 0) {
                missingGuidanceImages = true;
            }
            // Only with a face processor are the camera-permission image and the bottom branding
            // image required; without one both may stay 0.
            if (ZoomSessionActivity.faceMapProcessor != null && (cameraPermissionsScreenImage == 0 || brandingLogoBottomReplacement == 0)) {
                missingGuidanceImages = true;
            }
            if (ZoomSDK.currentCustomization.showLockoutScreen && (lockoutScreenLockedImage == 0 || lockoutScreenUnlockedImage == 0)) {
                missingGuidanceImages = true;
            }
            // Either face-angle flag requires both face-angle images; with both flags off neither
            // is checked.
            if ((ZoomSDK.currentCustomization.showFaceAngleScreen || ZoomSDK.currentCustomization.showRetryFaceAngleScreen) && (badFaceAngleImage == 0 || goodFaceAngleImage == 0)) {
                missingGuidanceImages = true;
            }
            if (ZoomSDK.currentCustomization.showRetryIdealImageScreen && idealZoomImage == 0) {
                missingGuidanceImages = true;
            }
            if (ZoomSDK.currentCustomization.showRetryLightingScreen && (badSideLighting == 0 || goodLighting == 0)) {
                missingGuidanceImages = true;
            }
            // Counts the optional tutorial slides. The skip image is required only with two or
            // more, for example with showRetryIdealImageScreen and showRetryLightingScreen enabled.
            int additionalTutorialSlidesRequired = 0;
            if (ZoomSDK.currentCustomization.showRetryIdealImageScreen) {
                additionalTutorialSlidesRequired++;
            }
            if (ZoomSDK.currentCustomization.showRetryFaceAngleScreen) {
                additionalTutorialSlidesRequired++;
            }
            if (ZoomSDK.currentCustomization.showRetryLightingScreen) {
                additionalTutorialSlidesRequired++;
            }
            if (ZoomSDK.currentCustomization.showReadyScreen && additionalTutorialSlidesRequired >= 2
                    && skipGuidanceImage == 0) {
                missingGuidanceImages = true;
            }
            // The method returns before anything is written back, so the customization changes
            // only when every required image resolved.
            if (missingGuidanceImages) {
                // No camera view or capture session exists yet. endSession starts a SessionEndTask
                // with faceSessionRunning false and authFragment null, so its background step
                // copies at most the time-based images and onFinished delivers
                // MISSING_GUIDANCE_IMAGES through finishSession; the licence checks below never
                // run.
                endSession(ZoomSessionStatus.MISSING_GUIDANCE_IMAGES);
                return;
            } else {
                // Writes the resolved ids back so later screens can rely on non-zero values.
                ZoomSDK.currentCustomization.guidanceCustomization.images = new ZoomGuidanceImagesCustomization(goodFaceAngleImage, badFaceAngleImage, goodLighting, badSideLighting, idealZoomImage, cameraPermissionsScreenImage, lockoutScreenLockedImage, lockoutScreenUnlockedImage, 0, skipGuidanceImage, brandingLogoBottom);
                ZoomSDK.currentCustomization.overlayCustomization.brandingImage = brandingLogoBottomReplacement;
                // Cancel images are filled in only when unset, so values the app supplied are
                // kept.
                if (ZoomSDK.currentCustomization.cancelButtonCustomization.customImage == 0) {
                    ZoomSDK.currentCustomization.cancelButtonCustomization.customImage = cancelImage;
                }
                if (ZoomSDK.currentCustomization.cancelButtonCustomization.customImageLowLight == 0) {
                    ZoomSDK.currentCustomization.cancelButtonCustomization.customImageLowLight = cancelImageLowLightMode;
                }
            }
            // ID scan images are checked only when an ID scan delegate is present. The selection
            // branding image may stay 0, and setUpIdScanScreens() then hides it.
            if (ZoomSessionActivity.idScanProcessor != null) {

                int selectionScreenBrandingImage = ZoomSDK.currentCustomization.idScanCustomization.selectionScreenBrandingImage == 0 ?
                        getResources().getIdentifier("zoom_branding_logo_id_check", "drawable", getPackageName()) : ZoomSDK.currentCustomization.idScanCustomization.selectionScreenBrandingImage;
                int captureScreenPassportFrameImage = ZoomSDK.currentCustomization.idScanCustomization.captureScreenPassportFrameImage == 0 ?
                        getResources().getIdentifier("zoom_passport_frame", "drawable", getPackageName()) : ZoomSDK.currentCustomization.idScanCustomization.captureScreenPassportFrameImage;
                int captureScreenIDCardFrameImage = ZoomSDK.currentCustomization.idScanCustomization.captureScreenIDCardFrameImage == 0 ?
                        getResources().getIdentifier("zoom_id_card_frame", "drawable", getPackageName()) : ZoomSDK.currentCustomization.idScanCustomization.captureScreenIDCardFrameImage;

                int activeTorchButtonImage = ZoomSDK.currentCustomization.idScanCustomization.activeTorchButtonImage == 0 ?
                        getResources().getIdentifier("zoom_active_torch", "drawable", getPackageName()) : ZoomSDK.currentCustomization.idScanCustomization.activeTorchButtonImage;
                int inactiveTorchButtonImage = ZoomSDK.currentCustomization.idScanCustomization.inactiveTorchButtonImage == 0 ?
                        getResources().getIdentifier("zoom_inactive_torch", "drawable", getPackageName()) : ZoomSDK.currentCustomization.idScanCustomization.inactiveTorchButtonImage;

                // Any missing one of these four ends the session before the licence checks, so the
                // ID scan never starts with a frame or torch button that has no image. The five
                // values are written back only when all four required ones resolved.
                if (captureScreenIDCardFrameImage == 0 ||
                        captureScreenPassportFrameImage == 0 ||
                        activeTorchButtonImage == 0 ||
                        inactiveTorchButtonImage == 0
                ) {
                    endSession(ZoomSessionStatus.MISSING_GUIDANCE_IMAGES);
                    return;
                } else {
                    ZoomSDK.currentCustomization.idScanCustomization.selectionScreenBrandingImage =  selectionScreenBrandingImage;
                    ZoomSDK.currentCustomization.idScanCustomization.captureScreenPassportFrameImage = captureScreenPassportFrameImage;
                    ZoomSDK.currentCustomization.idScanCustomization.captureScreenIDCardFrameImage = captureScreenIDCardFrameImage;
                    ZoomSDK.currentCustomization.idScanCustomization.activeTorchButtonImage = activeTorchButtonImage;
                    ZoomSDK.currentCustomization.idScanCustomization.inactiveTorchButtonImage = inactiveTorchButtonImage;
                }
            }

            // The license state is checked only after the images resolved. Every non-INITIALIZED
            // status maps to a session status and ends setup.
            if (!ZoomSDK.currentCustomization.ॱ && !ZoomSessionActivity.ʼ) {
                endSession(ZoomSessionStatus.NON_PRODUCTION_MODE_LICENSE_INVALID);
                return;
            }
            // May be DEVICE_LOCKED_OUT even after a successful initialize, because getStatus
            // checks the lockout on each call; the switch below then ends with LOCKED_OUT.
            ZoomSDKStatus zoomSDKStatus = ZoomSDK.getStatus(this);
            if (zoomSDKStatus != ZoomSDKStatus.INITIALIZED) {
                switch (zoomSDKStatus) {
                    case INVALID_DEVICE_LICENSE_KEY_IDENTIFIER:
                        endSession(ZoomSessionStatus.NON_PRODUCTION_MODE_LICENSE_INVALID);
                        break;
                    case NETWORK_ISSUES:
                        endSession(ZoomSessionStatus.NON_PRODUCTION_MODE_NETWORK_REQUIRED);
                        break;
                    case GRACE_PERIOD_EXCEEDED:
                        endSession(ZoomSessionStatus.GRACE_PERIOD_EXCEEDED);
                        break;
                    case DEVICE_LOCKED_OUT:
                        endSession(ZoomSessionStatus.LOCKED_OUT);
                        break;
                    case ENCRYPTION_KEY_INVALID:
                        endSession(ZoomSessionStatus.ENCRYPTION_KEY_INVALID);
                        break;
                    case DEVICE_IN_LANDSCAPE_MODE:
                        endSession(ZoomSessionStatus.LANDSCAPE_MODE_NOT_ALLOWED);
                        break;
                    case DEVICE_IN_REVERSE_PORTRAIT_MODE:
                        endSession(ZoomSessionStatus.REVERSE_PORTRAIT_NOT_ALLOWED);
                        break;
                    // NEVER_INITIALIZED lands here, so a session started before initialize has an
                    // answer ends with UNKNOWN_INTERNAL_ERROR.
                    default:
                        endSession(ZoomSessionStatus.UNKNOWN_INTERNAL_ERROR);
                }

                return;
            }

            brandingLogoView = findViewById(R.id.brandingLogoBottom);
            subZoomFrame.setAlpha(0);
            // After resolution the id is 0 only when there is no face processor and no packaged
            // logo; the view is then left as the layout defines it.
            if (ZoomSDK.currentCustomization.overlayCustomization.brandingImage != 0) {
                brandingLogoView.setImageDrawable(ContextCompat.getDrawable(this, ZoomSDK.currentCustomization.overlayCustomization.brandingImage));
                brandingLogoView.setVisibility(View.VISIBLE);
            }
            // Extracts the size class from screenLayout; only LARGE and XLARGE pass the test, and
            // small and normal screens keep the XML sizing.
            int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            // Large and extra-large screens cap the logo at 50 dp with a 20 dp top margin.
            if (size >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                brandingLogoContainer.setWeightSum(1.0F);
                brandingLogoView.setMaxHeight((int) (Resources.getSystem().getDisplayMetrics().density * 50));
                LinearLayout.LayoutParams logoLayoutParams = (LinearLayout.LayoutParams) brandingLogoView.getLayoutParams();
                logoLayoutParams.topMargin = (int) (Resources.getSystem().getDisplayMetrics().density * 20);
                logoLayoutParams.gravity = Gravity.TOP;
                brandingLogoView.setLayoutParams(logoLayoutParams);
                brandingLogoView.requestLayout();
                brandingLogoContainer.requestLayout();
            }

            overlayBackgroundView = findViewById(R.id.overlayBackgroundView);
            overlayBackgroundView.setAlpha(0);
            ViewStyler.applyBackground(overlayBackgroundView);

            // Obtained before any camera view exists, because createZoomFragmentAndCamera and
            // startIdScanMode attach their camera views to this session. End paths later null it
            // through destroyCaptureSession.
            captureSession = ZoomCaptureSession.getOrCreate(this);
            AbstractCameraView.initCamera(this);
            // An alias of the same object, so the writes below change ZoomSDK.currentCustomization
            // directly and the reassignment further down changes nothing.
            ZoomCustomization customization = ZoomSDK.currentCustomization;
            // sizeRatio -1 means automatic. With width 1080, density 2.625 and aspect 1.5, the
            // frame is 0.88 × 1080 = 950.4, capped at 360 dp = 945 px, giving a ratio of 0.875.
            if (Float.compare(customization.frameCustomization.sizeRatio, -1) == 0) {
                // frameConfig aliases the same frame customization, so the ratio written at the
                // end of this block lands in ZoomSDK.currentCustomization.
                ZoomFrameCustomization frameConfig = customization.frameCustomization;
                DisplayMetrics mainDisplayMetrics = Resources.getSystem().getDisplayMetrics();
                float width = mainDisplayMetrics.widthPixels;
                float height = mainDisplayMetrics.heightPixels;
                // A screen whose aspect is under 1.4, such as 1.333, starts from 0.96. At 768 px
                // wide and density 2 that is 737.28 px, above the 720 px cap, so the width becomes
                // 720 and the ratio 0.9375.
                float preRatio = ZoomSDK.getZoomFrameAspectRatio() >= 1.4 ? 0.88f : 0.96f;
                float preWidth = width * preRatio;
                float max_width_dip = 360f;
                float absoluteMaxWidthPx = max_width_dip * mainDisplayMetrics.density;
                if (preWidth > absoluteMaxWidthPx) {
                    preWidth = absoluteMaxWidthPx;
                    preRatio = preWidth / width;
                }
                int statusBarHeight = 0;
                // getIdentifier returns 0 when the platform has no such dimension, and that bar's
                // height then counts as 0 in the limit below.
                int statusBarHeightResourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
                if (statusBarHeightResourceId > 0) {
                    statusBarHeight = Resources.getSystem().getDimensionPixelSize(statusBarHeightResourceId);
                }
                int bottomBarHeight = 0;
                int bottomBarHeightResourceId = Resources.getSystem().getIdentifier("navigation_bar_height", "dimen", "android");
                if (bottomBarHeightResourceId > 0) {
                    bottomBarHeight = Resources.getSystem().getDimensionPixelSize(bottomBarHeightResourceId);
                }
                float postWidth = preWidth;
                float postRatio = preRatio;
                // Uses the possibly capped width, so the cap also lowers the height tested against
                // the limit: 945 px × 1.5 = 1417.5 px rather than 950.4 × 1.5.
                float preHeight = ZoomSDK.getZoomFrameAspectRatio() * postWidth;
                float post_min_gap_dip = 10;
                // The height limit leaves three 10 dp gaps, 10 px, and the status and navigation
                // bars. For 2160 px with 63 and 126 px bars that is 1882.25 px, and a height of
                // 1417.5 fits.
                float absoluteMaxHeightPx = height - mainDisplayMetrics.density * post_min_gap_dip * 3 - 10 - bottomBarHeight - statusBarHeight;
                if (preHeight > absoluteMaxHeightPx) {
                    // If the frame is too tall, the ratio is chosen so that ratio × aspect ×
                    // screen width equals the height limit.
                    postRatio = (absoluteMaxHeightPx) / (ZoomSDK.getZoomFrameAspectRatio() * width);
                }
                // Written back only when it was -1, so a customization reused for another session,
                // even after a rotation or on other metrics, keeps this ratio instead of computing
                // a new one.
                frameConfig.sizeRatio = postRatio;
            }
            // -1 marks unset sizes throughout. Each one is replaced by a default, most of them
            // scaled by the screen scale.
            if (customization.frameCustomization.topMargin == -1) {
                // A plain number that is not scaled by density: it becomes the frame's top margin
                // in px and is part of the ID scan touch threshold.
                customization.frameCustomization.topMargin = 10;
            }
            if (customization.feedbackCustomization.topMargin == -1) {
                customization.feedbackCustomization.topMargin = -1;
            }
            if (customization.feedbackCustomization.size == null) {
                final ZoomFeedbackCustomization feedbackCustomization = customization.feedbackCustomization;
                final int paddingDiameterInPixels = (int) (ViewStyler.computeScreenScale() * 60);
                // The feedback bar is the screen width in dp minus 40 × the screen scale, by 60 ×
                // the screen scale high. At 411 dp and a factor of 1 that is 371 × 60.
                final int paddingWidth = (int) ((Resources.getSystem().getDisplayMetrics().widthPixels / Resources.getSystem().getDisplayMetrics().density) - (ViewStyler.computeScreenScale() * 40));
                feedbackCustomization.size = new ZoomSize(paddingWidth, paddingDiameterInPixels);
            }
            if (customization.guidanceCustomization.buttonBorderWidth == -1) {
                customization.guidanceCustomization.buttonBorderWidth = (int) (ViewStyler.computeScreenScale() * 2);
            }
            if (customization.idScanCustomization.buttonBorderWidth == -1) {
                customization.idScanCustomization.buttonBorderWidth = (int) (ViewStyler.computeScreenScale() * 2);
            }
            if (customization.frameCustomization.borderWidth == -1) {
                customization.frameCustomization.borderWidth = (int) (ViewStyler.computeScreenScale() * 2);
            }
            // Text background borders default to 0 rather than a scaled width.
            if (customization.idScanCustomization.captureScreenTextBackgroundBorderWidth == -1) {
                customization.idScanCustomization.captureScreenTextBackgroundBorderWidth = 0;
            }
            if (customization.idScanCustomization.reviewScreenTextBackgroundBorderWidth == -1) {
                customization.idScanCustomization.reviewScreenTextBackgroundBorderWidth = 0;
            }

            // At a screen scale of 1.5 these defaults come out as 3 for 2 ×, 4 for 3 × (4.5
            // truncated), 9 for 6 ×, 30 for 20 × and 12 for 8 ×; all are stored as ints.
            if (customization.feedbackCustomization.cornerRadius == -1) {
                customization.feedbackCustomization.cornerRadius = (int) (ViewStyler.computeScreenScale() * 3);
            }
            if (customization.frameCustomization.cornerRadius == -1) {
                customization.frameCustomization.cornerRadius = (int) (ViewStyler.computeScreenScale() * 2);
            }
            if (customization.guidanceCustomization.buttonCornerRadius == -1) {
                customization.guidanceCustomization.buttonCornerRadius = (int) (ViewStyler.computeScreenScale() * 3);
            }
            if (customization.idScanCustomization.buttonCornerRadius == -1) {
                customization.idScanCustomization.buttonCornerRadius = (int) (ViewStyler.computeScreenScale() * 3);
            }
            if (customization.idScanCustomization.captureScreenTextBackgroundCornerRadius == -1) {
                customization.idScanCustomization.captureScreenTextBackgroundCornerRadius = (int) (ViewStyler.computeScreenScale() * 6);
            }
            if (customization.idScanCustomization.reviewScreenTextBackgroundCornerRadius == -1) {
                customization.idScanCustomization.reviewScreenTextBackgroundCornerRadius = (int) (ViewStyler.computeScreenScale() * 6);
            }
            if (customization.idScanCustomization.reviewScreenDocumentPreviewCornerRadius == -1) {
                customization.idScanCustomization.reviewScreenDocumentPreviewCornerRadius = (int) (ViewStyler.computeScreenScale() * 20);
            }

            if (customization.guidanceCustomization.readyScreenTextBackgroundCornerRadius == -1) {
                customization.guidanceCustomization.readyScreenTextBackgroundCornerRadius = (int) (ViewStyler.computeScreenScale() * 6);
            }
            if (customization.ovalCustomization.strokeWidth == -1) {
                customization.ovalCustomization.strokeWidth = (int) (ViewStyler.computeScreenScale() * 8);
            }
            if (customization.ovalCustomization.progressStrokeWidth == -1) {
                customization.ovalCustomization.progressStrokeWidth = (int) (ViewStyler.computeScreenScale() * 8);
            }
            // Both strokes were resolved just above, so the offset is their sum. With a factor of
            // 1 it is 8 + 8 = 16.
            if (customization.ovalCustomization.progressRadialOffset == -1) {
                customization.ovalCustomization.progressRadialOffset = (ZoomSDK.currentCustomization.ovalCustomization.strokeWidth == -1 ? (int) (ViewStyler.computeScreenScale() * 8) : ZoomSDK.currentCustomization.ovalCustomization.strokeWidth)
                        + (ZoomSDK.currentCustomization.ovalCustomization.progressStrokeWidth == -1 ? (int) (ViewStyler.computeScreenScale() * 8) : ZoomSDK.currentCustomization.ovalCustomization.progressStrokeWidth);
            }

            ZoomSDK.currentCustomization = customization;
            if (ZoomSessionActivity.idScanProcessor != null) {
                setUpIdScanScreens();
            }

            // SESSION_STARTED is submitted before the two startup tasks are queued, together with
            // the ˋʼ Runnable declared after onCreate.
            EventCache.submitEvent(this, ActionType.SESSION_STARTED, ˋʼ);
            Runnable startupTask = new FlowIdTask();
            // SERIAL_EXECUTOR keeps the startup task ahead of the flag task.
            new AsyncSender(startupTask).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            Runnable flagTask = new EncryptionKeyTask(this);
            new AsyncSender(flagTask).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

            // Border width in px is the dp value × density × sizeRatio. For example, 2 × 2.625 ×
            // 0.875 = 4.59, which truncates to 4.
            int screenBorderWidth = (int) (ZoomSDK.currentCustomization.frameCustomization.borderWidth * Resources.getSystem().getDisplayMetrics().density * ZoomSDK.currentCustomization.frameCustomization.sizeRatio);
            int ovalParamsTopMargin = ZoomSDK.currentCustomization.frameCustomization.topMargin;
            // Containers are resized only when the frame is smaller than the screen. A ratio of 1
            // or more keeps the XML layout.
            if (ZoomSDK.currentCustomization.frameCustomization.sizeRatio < 1) {
                float heightRatio = AbstractCameraView.getPreviewAspectRatio(this);
                int displayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
                // Example: width 1080 px and a preview ratio of 1.5 give cameraHeight 1620; with
                // sizeRatio 0.875, frameWidth is 945 and frameHeight 1417.5, and a 4 px border on
                // each side makes every container 953 × 1425 px.
                int cameraHeight = (int) ((double) Resources.getSystem().getDisplayMetrics().widthPixels * heightRatio);
                frameWidth = ZoomSDK.currentCustomization.frameCustomization.sizeRatio * displayWidth;
                frameHeight = ZoomSDK.currentCustomization.frameCustomization.sizeRatio * cameraHeight;
                // The border is added on both sides. Equal side margins centre the frame: 1080 px
                // with frameWidth = 945 leaves 67 px each side.
                RelativeLayout.LayoutParams ovalLayoutParams = new RelativeLayout.LayoutParams((int) frameWidth + (screenBorderWidth << 1), (int) frameHeight + (screenBorderWidth << 1));
                ovalLayoutParams.setMargins((int) (displayWidth - frameWidth) / 2, ovalParamsTopMargin, (int) (displayWidth - frameWidth) / 2, 0);

                // The outer container and the border cover share one LayoutParams object and one
                // background drawable, and the two camera containers share another params object,
                // so a later edit through one view's params reaches its partner too.
                outerContainer.setLayoutParams(ovalLayoutParams);
                borderCover.setLayoutParams(ovalLayoutParams);

                RelativeLayout.LayoutParams cameraContainerLayoutParams = new RelativeLayout.LayoutParams((int) frameWidth + (screenBorderWidth << 1), (int) frameHeight + (screenBorderWidth << 1));
                cameraContainerLayoutParams.setMargins(0, 0, 0, 0);

                cameraContainer.setLayoutParams(cameraContainerLayoutParams);

                idScanCameraContainer.setLayoutParams(cameraContainerLayoutParams);


                RelativeLayout.LayoutParams signupContainerLayoutParams = new RelativeLayout.LayoutParams((int) frameWidth + (screenBorderWidth << 1), (int) frameHeight + (screenBorderWidth << 1));
                // The signup container is inset by the border width so the stroke stays visible
                // around it.
                signupContainerLayoutParams.setMargins(screenBorderWidth, screenBorderWidth, screenBorderWidth, screenBorderWidth);
                signupContainer.setLayoutParams(signupContainerLayoutParams);

                GradientDrawable borderDrawable = new GradientDrawable();
                borderDrawable.setCornerRadius(ZoomSDK.currentCustomization.frameCustomization.cornerRadius * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * Resources.getSystem().getDisplayMetrics().density);
                // A borderColor of 0 means not customized and gives a white stroke; the corner
                // radius above is scaled by sizeRatio and density like the border width.
                borderDrawable.setStroke(screenBorderWidth, ZoomSDK.currentCustomization.frameCustomization.borderColor != 0 ? ZoomSDK.currentCustomization.frameCustomization.borderColor : Color.WHITE);
                outerContainer.setBackground(borderDrawable);
                borderCover.setBackground(borderDrawable);
                // Clipping to the rounded background keeps the camera preview inside the border
                // corners, API 21 and up.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 21
                    outerContainer.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
                    outerContainer.setClipToOutline(true);
                }

            }
            // With permission already granted, the camera opens now. Otherwise it opens in
            // onRequestPermissionsResult.
            if (getCameraPermissionState() == ZoomHostActivity.PermissionState.GRANTED) {
                createZoomFragmentAndCamera();
            }
            // Runs whatever the permission state; when permission is missing it always picks the
            // pre-enroll fragment and passes that state on.
            showFirstScreen();
        } catch (Throwable t) {
            ErrorLogger.log(t);
            if (AbstractCameraView.getInstance() == null) {
                endSession(ZoomSessionStatus.CAMERA_INITIALIZATION_ISSUE);
            } else {
                endSession(ZoomSessionStatus.UNKNOWN_INTERNAL_ERROR);
            }
        }
    }

    /**
     * When Code.isEnabled holds and no network is available, this calls finishSession directly
     * rather than endSession: no SessionEndTask gathers images, and the call returns without
     * effect if such a task is already running. With network it uploads the cached events instead.
     */
    private Runnable ˋʼ = new Runnable() {
        @Override
        public final void run() {
            if (com.jalvolia.zoom.sdk.Code.isEnabled(ZoomSessionBaseActivity.this)) {
                if (!ZoomAuthClient.isNetworkAvailable(getApplicationContext())) {
                    finishSession(ZoomSessionStatus.NON_PRODUCTION_MODE_NETWORK_REQUIRED, null);
                } else {
                    EventCache.uploadCachedEvents(getApplicationContext());
                }
            }
        }
    };

    @Override
    public synchronized void onWindowFocusChanged(boolean hasFocus) {
        // Only losing focus matters. In the ID scan phase it always counts as a context switch,
        // but not while isPermissionRequestShowing() is true or the activity is finishing.
        if (!hasFocus) {
            // treat losing window focus as a context switch
            if (idScanPhase) {
                onContextSwitch();
                return;
            }
            // The permission dialog takes window focus, so without this return asking for the
            // camera would itself end the session as a context switch.
            if (isPermissionRequestShowing()) {
                return;
            }
            // Focus is also lost after finish(); this return keeps a finished activity from
            // running the context-switch path and its destroy and release calls again.
            if (isFinishing()) {
                return;
            }
            onContextSwitch();
        }
    }

    @Override
    protected synchronized void onPause() {
        super.onPause();
        // Only when finishing: the release goes to the front of the queue, so it runs before other
        // posted work.
        if (isFinishing()) {
            // Posted on mainHandler, so onUserCancel's or onDestroy's removeCallbacksAndMessages
            // can drop it before it runs; releaseCamera in onStop and onDestroy still releases the
            // camera in that case.
            mainHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    releaseCamera();
                }
            });
        }
    }

    @Override
    synchronized protected void onStop() {
        super.onStop();

        // Runs on every stop, not only when finishing; if the activity comes back, a later
        // startZoomFragment finds cameraView null and ends with UNKNOWN_INTERNAL_ERROR.
        releaseCamera();
    }

    @Override
    protected synchronized void onResume() {
        super.onResume();
    }

    @Override
    protected synchronized void onDestroy() {
        // Drops everything still posted on mainHandler so no delayed step runs against the
        // destroyed activity.
        super.onDestroy();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        // ZoomCaptureSession.destroy() is static and runs on every destroy, even when an end path
        // has already called it.
        destroyCaptureSession();
        releaseCamera();
        authFragment = null;
    }

    /**
     * Releases the camera at most once. Later calls find cameraView null, so onPause, onStop and
     * onDestroy can all call it.
     */
    private synchronized void releaseCamera() {
        if (cameraView != null) {
            cameraView.release();
            cameraView = null;
        }
    }

    /**
     * Switches from the finished face session to ID scanning. Without an ID scan delegate it
     * simply ends with the stored face status.
     */
    final synchronized void startIdScanMode() {
        if (ZoomSessionActivity.idScanProcessor == null) {
            finishSession(sessionResult.getStatus(), null);
            return;
        }
        // Keeps the face status but attaches the current metrics. idScanPhase then routes cancel,
        // error and context-switch paths to ID scan statuses.
        sessionResult = new ZoomSessionResult(sessionResult.getStatus(), faceMetrics);
        idScanPhase = true;
        // Read the old camera view before releaseCamera() releases cameraView and nulls it.
        final View oldView = cameraView.getView();
        // dismiss the old camera
        releaseCamera();
        // start up the new camera
        try {
            // The second camera is attached to idScanCameraContainer. A failure ends the ID scan
            // through onCameraError(String) as CAMERA_ERROR.
            cameraView = AbstractCameraView.create(idScanCameraContainer, this, true);
            cameraView.attach(captureSession);
        } catch (Exception ex) {
            onCameraError(ex.toString());
        }
        idScanCameraContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only touches below the flash button, the frame top margin and a further 50 px go
                // to the camera. Taps on the top controls are not forwarded.
                if (event.getAction() == MotionEvent.ACTION_DOWN &&
                        event.getY() > flashButton.getHeight()+ZoomSDK.currentCustomization.frameCustomization.topMargin+50) {
                    // A failed touch on the camera is dropped, so the ID scan carries on.
                    try {
                        cameraView.onTouch(event, idScanCameraContainer);
                    } catch (Exception ignored) {}
                }
                // Returning true consumes every touch on the container, forwarded or not.
                return true;
            }
        });
        idScanTimeoutHandler = new Handler();

        // The ID scan ends with TIMED_OUT after 60 s. restartIdScanTimeout() restarts this timer on
        // each user action.
        idScanTimeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The face status is kept and TIMED_OUT becomes the ID status; finishSession is
                // called directly, with no end task.
                finishSession(sessionResult.getStatus(), ZoomIDScanStatus.TIMED_OUT);
            }
        }, 60000);

        // Starts in capture mode. With idSide FRONT and idType still NOT_SELECTED, the review text
        // is set to the ID card front message until a type is chosen.
        showReviewScreen(false);

        cameraContainer.animate().alpha(0f).setDuration(200);
        // The face container and the old camera view both fade over 200 ms; only the old view is
        // also made invisible when its fade ends.
        oldView.animate().alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                oldView.setVisibility(View.INVISIBLE);
            }
        });

        // The three ID scan layouts become visible at once; idScanLayout is then faded in by the
        // animation below.
        idScanCameraLayout.setVisibility(View.VISIBLE);
        idScanTypeLayout.setVisibility(View.VISIBLE);
        idScanLayout.setVisibility(View.VISIBLE);
        // The ID layout fades in after 600 ms, once the 200 ms face fade is done. The dimmed
        // background follows at 1200 ms up to 0.7 alpha.
        idScanLayout.animate().alpha(1.0f).setDuration(600).setStartDelay(600).setInterpolator(new DecelerateInterpolator());
        idScanTypeLayoutBackground.animate().alpha(0.7f).setDuration(600).setStartDelay(1_200).setInterpolator(new DecelerateInterpolator());

        // The results fragment is removed after 2 s so the fade-out over it can finish first.
        if (this.resultsFragment != null && !isFinishing()) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // commitAllowingStateLoss lets the removal go through even if the activity's
                    // state was saved during the 2 s; the Handler is bound to the thread that ran
                    // startIdScanMode.
                    getFragmentManager().beginTransaction().remove(resultsFragment).commitAllowingStateLoss();
                    resultsFragment = null;
                }
            }, 2000);
        }
    }

    /**
     * Restarts the 60 s ID scan timeout, so the limit counts from the last user action rather than
     * from the scan's start.
     */
    private void restartIdScanTimeout() {
        if (idScanTimeoutHandler != null) {
            idScanTimeoutHandler.removeCallbacksAndMessages(null);
            // Dropping the old handler's callbacks cancels its pending timeout before a new 60 s
            // one is posted, so at most one timeout is pending.
            idScanTimeoutHandler = null;
        }
        idScanTimeoutHandler = new Handler();

        idScanTimeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishSession(sessionResult.getStatus(), ZoomIDScanStatus.TIMED_OUT);
            }
        }, 60000);
    }

    public void onIDScanTypePressed(View v) {
        // Both type buttons are disabled at once so a second tap cannot switch the type
        // mid-capture.
        passportButton.setEnabled(false);
        photoIdButton.setEnabled(false);
        restartIdScanTimeout();
        // Any view other than photoIdButton counts as the passport button.
        if (v.getId() == R.id.photoIdButton) {
            idType = ZoomIDType.ID_CARD;
            idCaptureRectangle.setImageResource(ZoomSDK.currentCustomization.idScanCustomization.captureScreenIDCardFrameImage);
            idScanCaptureInstructionsText.setText(R.string.zoom_idscan_capture_id_card_front_instruction_message);
        } else {
            idType = ZoomIDType.PASSPORT;
            idCaptureRectangle.setImageResource(ZoomSDK.currentCustomization.idScanCustomization.captureScreenPassportFrameImage);
            idScanCaptureInstructionsText.setText(R.string.zoom_idscan_capture_passport_instruction_message);
        }
        // The type screen is hidden for good; the capture interface and its instruction text take
        // its place.
        idScanTypeLayout.setVisibility(View.GONE);
        idScanInterfaceLayout.setVisibility(View.VISIBLE);
        idScanCaptureInstructionsText.setVisibility(View.VISIBLE);
        // If reviewImageView has not been laid out yet, getWidth() returns 0 and the height
        // becomes 0.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) reviewImageView.getLayoutParams();
        // The review preview height is the width divided by 1.59. For example, 1000 px wide gives
        // 628 px high.
        params.height = (int) (reviewImageView.getWidth() / 1.59d);
        reviewImageView.setLayoutParams(params);
    }

    public void onTakeIDPicture(View v) {
        restartIdScanTimeout();
        // All three buttons stay disabled during the burst. The callback re-enables accept and
        // retake only; take comes back through retake or through the front-to-back step in
        // onAcceptPicture.
        acceptPictureButton.setEnabled(false);
        retakePictureButton.setEnabled(false);
        takePictureButton.setEnabled(false);
        // picturesRemaining counts the pictures still to be taken in this burst. picturesPerCapture
        // is 1, so by default one shot re-enables the review buttons.
        picturesRemaining = picturesPerCapture;
        // Only the list for the side being captured is reset. The other side's images stay for
        // onAcceptPicture.
        if (idSide == IdSide.FRONT) {
            frontImages = new ArrayList<>();
        } else {
            backImages = new ArrayList<>();
        }

        Camera.PictureCallback jpegHandler = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // When the count reaches zero the review buttons come back. Otherwise the next
                // picture is requested with the same callback.
                picturesRemaining -= 1;
                if (picturesRemaining == 0) {
                    acceptPictureButton.setEnabled(true);
                    retakePictureButton.setEnabled(true);
                } else {
                    cameraView.takePicture(this);
                }
                Bitmap src = BitmapFactory.decodeByteArray(data, 0, data.length);
                Rect bounds = new Rect();
                reviewImageView.getGlobalVisibleRect(bounds);
                Matrix rotate = new Matrix();
                rotate.setRotate(90);
                float MAGIC_divisor = 1.59f;
                // Crops a centred region 90% of the source height tall and that height / 1.59
                // wide, then rotates it 90°. A 1920 × 1080 frame gives 972 × 611 before rotation,
                // starting at x 654, y 54.
                float reviewHeight = (src.getHeight())*0.9f;
                float reviewWidth = reviewHeight/ MAGIC_divisor;
                float startX = (src.getWidth()-reviewWidth)/2f;
                float startY = (src.getHeight()-reviewHeight)/2f;
                // createBitmap crops and rotates in one call, with filtering on: the example's
                // crop, 611 px wide and 972 px high, comes out 972 px wide and 611 px high.
                Bitmap scaledBitmap = Bitmap.createBitmap(src, (int)startX, (int)startY, (int)reviewWidth, (int)reviewHeight, rotate, true);
                ZoomImage zoomImage = ZoomImage.fromBitmap(scaledBitmap);

                if (idSide == IdSide.FRONT) {
                    // firstFrontImage and firstBackImage keep the first image ever taken for each
                    // side. Retakes add to the lists but do not replace these.
                    if (firstFrontImage == null) {
                        firstFrontImage = zoomImage;
                    }
                    frontImages.add(zoomImage);
                } else if (idSide == IdSide.BACK) {
                    if (firstBackImage == null) {
                        firstBackImage = zoomImage;
                    }
                    backImages.add(zoomImage);
                }

                // Only the first image of a burst updates the preview and switches to review mode.
                // Later ones are just collected.
                if ((frontImages.size() > 1 && idSide == IdSide.FRONT) || (backImages.size() > 1 && (idSide == IdSide.BACK))) {
                    return;
                }
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), scaledBitmap);
                // The corner radius is in dp: the default of 20 × a 1.5 screen scale is 30 dp,
                // which becomes 78.75 px at density 2.625.
                roundedBitmapDrawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ZoomSDK.currentCustomization.idScanCustomization.reviewScreenDocumentPreviewCornerRadius, Resources.getSystem().getDisplayMetrics()));
                reviewImageView.setImageDrawable(roundedBitmapDrawable);
                showReviewScreen(true);
                idCaptureRectangle.setVisibility(View.INVISIBLE);
                flashButton.setVisibility(View.INVISIBLE);
                // The preview was stopped right after the request; it restarts here once the first
                // image of the burst is shown.
                cameraView.startPreview();
            }
        };

        cameraView.takePicture(jpegHandler);
        // Called right after the request, so the preview stays halted until the callback's
        // startPreview.
        cameraView.stopPreview();
    }

    /**
     * The instruction text is set on the calling thread. The visibility swap between capture and
     * review runs on the UI thread.
     */
    final void showReviewScreen(final boolean review) {
        // With idType NOT_SELECTED on the front side the ID card front message is used, which is
        // what startIdScanMode's first call shows.
        if (idSide == IdSide.FRONT) {
            if (idType == ZoomIDType.PASSPORT) {
                idScanReviewInstructionsText.setText(R.string.zoom_idscan_review_passport_instruction_message);
            } else {
                idScanReviewInstructionsText.setText(R.string.zoom_idscan_review_id_card_front_instruction_message);
            }
        } else if (idSide == IdSide.BACK) {
            idScanReviewInstructionsText.setText(R.string.zoom_idscan_review_id_card_back_instruction_message);
        }

        runOnUiThread(new Runnable() {
            public void run() {
                int reviewVisibility = View.INVISIBLE;
                int takingVisibility = View.VISIBLE;
                if (review) {
                    reviewVisibility = View.VISIBLE;
                    takingVisibility = View.INVISIBLE;
                }

                previewContainer.setVisibility(reviewVisibility);
                reviewButtonsContainer.setVisibility(reviewVisibility);
                reviewImageView.setVisibility(reviewVisibility);
                reviewButtonsContainer.setVisibility(reviewVisibility);
                idScanReviewInstructionsText.setVisibility(reviewVisibility);
                takePictureButton.setVisibility(takingVisibility);
                idScanCaptureInstructionsText.setVisibility(takingVisibility);
            }
        });
    }

    public void onFlashButtonPressed(View v) {
        torchOn = !torchOn;
        // Pressing the flash does not restart the idle timeout; type, take, retake and the
        // front-to-back accept do.
        if (torchOn) {
            flashButton.setImageResource(ZoomSDK.currentCustomization.idScanCustomization.activeTorchButtonImage);
        } else {
            flashButton.setImageResource(ZoomSDK.currentCustomization.idScanCustomization.inactiveTorchButtonImage);
        }

        cameraView.setTorch(torchOn);
    }

    public void onRetakePicture(View v) {
        restartIdScanTimeout();
        // The image lists are not cleared here; the next onTakeIDPicture replaces the list for the
        // current side, so a retaken side never mixes old and new images.
        showReviewScreen(false);
        idCaptureRectangle.setVisibility(View.VISIBLE);
        flashButton.setVisibility(View.VISIBLE);
        retakePictureButton.setEnabled(false);
        acceptPictureButton.setEnabled(false);
        takePictureButton.setEnabled(true);

        // A passport gets the passport message whatever idSide holds.
        if (idType == ZoomIDType.PASSPORT) {
            idScanCaptureInstructionsText.setText(R.string.zoom_idscan_capture_passport_instruction_message);
        } else {
            if (idSide == IdSide.FRONT) {
                idScanCaptureInstructionsText.setText(R.string.zoom_idscan_capture_id_card_front_instruction_message);
            } else if (idSide == IdSide.BACK) {
                idScanCaptureInstructionsText.setText(R.string.zoom_idscan_capture_id_card_back_instruction_message);
            }
        }
    }

    public void onAcceptPicture(View v) {
        // Example, an ID card with retryMode null: the first accept moves to the back and returns,
        // and the second, with idSide BACK, submits. A passport, or an ID card front with
        // retryMode FRONT, submits on the first accept.
        acceptPictureButton.setEnabled(false);
        retakePictureButton.setEnabled(false);
        idCaptureRectangle.setVisibility(View.VISIBLE);
        flashButton.setVisibility(View.VISIBLE);

        // After the front of an ID card, the flow moves to the back. The exception is when the
        // retry mode asks for the front only; then it submits right away.
        if (idSide == IdSide.FRONT && idType == ZoomIDType.ID_CARD && retryMode != ZoomIDScanRetryMode.FRONT) {
            restartIdScanTimeout();
            idScanCaptureInstructionsText.setText(R.string.zoom_idscan_capture_id_card_back_instruction_message);
            // This runs before idSide changes, so it still sets the front review text; the back
            // review text comes with the showReviewScreen(true) after the back picture.
            showReviewScreen(false);
            idSide = IdSide.BACK;
            takePictureButton.setEnabled(true);
            return;
        }

        // Submitting cancels the ID scan timeout. idScanTimeoutHandler is nulled so
        // restartIdScanTimeout() starts a fresh handler next time.
        if (idScanTimeoutHandler != null) {
            idScanTimeoutHandler.removeCallbacksAndMessages(null);
            idScanTimeoutHandler = null;
        }

        // If this is a pure retry, reuse the old metrics
        if (reuseIdScanMetrics) {
            // Reuse needs a previous idScanResult whose metrics are non-null, which only
            // onAcceptPicture creates; a result built by finishSession carries null metrics.
            if (retryMode == ZoomIDScanRetryMode.FRONT) {
                backImages = idScanResult.getIDScanMetrics().getBackZoomImages();
            } else if (retryMode == ZoomIDScanRetryMode.BACK) {
                frontImages = idScanResult.getIDScanMetrics().getFrontZoomImages();
            }
        }

        final ZoomIDScanMetrics metrics = new ZoomIDScanMetrics();

        metrics.setFrontZoomImages(frontImages);
        metrics.setBackZoomImages(backImages);
        // Each submission gets a fresh random session id, which is also passed into the data built
        // below.
        String sessionId = UUID.randomUUID().toString();
        // The same id goes into the encoded payload below, tying the payload to these metrics.
        metrics.setSessionId(sessionId);

        // The status history is dumped at submit time, so it includes the statuses finishSession
        // recorded for earlier sessions.
        String statusDump = SessionStatusHistory.dumpCounts();

        // Only the front images and an empty list go into the encoded payload; the back images
        // travel only as the metrics' image list.
        metrics.setIDScan(HybridEncryptor.encrypt(ZoomNative.encodeImages(frontImages, new ArrayList<ZoomImage>(), statusDump, sessionId)));
        // SUCCESS is fixed here; what happens next depends on the processor's answer through
        // IdScanCallback.
        idScanResult = new ZoomIDScanResult(ZoomIDScanStatus.SUCCESS, idType, metrics);
        // idScanResultHanded marks the ID result as delivered. A timeout or cancel now reaching
        // finishSession will not send a second one.
        idScanResultHanded = true;
        // The processor is called before resultsFragment is replaced below; IdScanCallback posts
        // UI work only while some results fragment is present.
        ZoomSessionActivity.idScanProcessor.processZoomIDScanResultWhileZoomWaits(idScanResult, new IdScanCallback());
        resultsFragment = ResultFragment.newInstance(true);
        // true selects the ID scan form of the result fragment, where onFaceSessionFinished passes
        // false; it is added, not replaced, into the signup container.
        getFragmentManager().beginTransaction().setCustomAnimations(R.animator.zoom_no_delay_fade_in, 0).add(signupContainerId, resultsFragment, "Results").commit();
        // The ID layout fades out over 600 ms with no delay while the result fragment fades in.
        idScanLayout.animate().alpha(0.0f).setDuration(600).setStartDelay(0).setInterpolator(new DecelerateInterpolator());

        cameraView.startPreview();
    }


    /**
     * Picks the first screen: the pre-enroll fragment, the version warning, or straight into the
     * face session.
     */
    private synchronized void showFirstScreen() {

        ZoomHostActivity.PermissionState pState = getCameraPermissionState();
        // The pre-enroll fragment is used when either flag requires it or when the camera
        // permission is not yet granted. The permission state goes along as its ordinal.
        if (ZoomSDK.currentCustomization.showFaceAngleScreen || ZoomSDK.currentCustomization.showReadyScreen || pState != ZoomHostActivity.PermissionState.GRANTED ) {
            ZoomNative.c();
            CameraPermissionFragment preEnrollFragment = new CameraPermissionFragment();
            Bundle arguments = new Bundle();
            // The fragment reads the state from its arguments under PERMISSIONS_STATUS.
            arguments.putInt("PERMISSIONS_STATUS", pState.ordinal());
            preEnrollFragment.setArguments(arguments);
            cameraPermissionFragment = preEnrollFragment;

            // replace, not add, so it swaps out whatever the signup container holds.
            getFragmentManager().beginTransaction().replace(signupContainerId, cameraPermissionFragment, "PRE_ENROLL").commit();
        } else if (com.jalvolia.zoom.sdk.Code.isUnflagged() && com.jalvolia.zoom.sdk.Code.isEnabled(this)
                && !getPackageName().contains("com.jalvolia.zoomlogin")
                && ZoomSDK.currentCustomization.ˋ) {

            // Reached only when no pre-enroll screen is needed; the version warning then comes
            // before the face session, and onVersionWarningDone starts it.
            OutdatedVersionFragment fragment = new OutdatedVersionFragment();
            getFragmentManager().beginTransaction().setCustomAnimations(R.animator.zoom_no_delay_fade_in, 0).replace(signupContainerId, fragment, "VersionWarningZoom").commit();

        } else {
            // Goes straight to the face session only when neither earlier branch applies.
            startZoomFragment();
        }

        // The frame and overlay were set to alpha 0 in onCreate. They fade in over 1000 ms
        // whichever screen was chosen.
        this.runOnUiThread(new Runnable() {
            public void run() {
                subZoomFrame.animate().alpha(1).setDuration(1000).start();
                overlayBackgroundView.animate().alpha(1).setDuration(1000).start();
            }
        });
    }



    /**
     * Starts the face session fragment. The camera must already exist, created by
     * createZoomFragmentAndCamera().
     */
    final synchronized void startZoomFragment() {
        if (isSessionStopped()) {
            return; // already timed out (or cancelled)
        }
        if (cameraView == null) {
            Throwable t = new Throwable("Zoom started when camera has been cleaned up or never initialized");
            ErrorLogger.log(t);
            endSession(ZoomSessionStatus.UNKNOWN_INTERNAL_ERROR);
            return;
        }
        cameraView.startPreview();

        // authFragment must be a fresh fragment that is not yet added, and every caller path
        // builds one first. It is added, not replaced, so the pre-enroll fragment stays under it
        // until the delayed removal below.
        getFragmentManager().beginTransaction().add(signupContainerId, this.authFragment, "Zoom").commit();

        // Transition time is a quarter of the entry transition, capped at 2.5 s. For example, 2.0
        // s gives 500 ms, and 4.0 s gives 625 ms.
        final int transitionTimeMillis = ((int) (Math.min(ZoomSDK.currentCustomization.mainInterfaceEntryTransitionTime, 2.5) * 0.25 * 1000d));
        // The pre-enroll fragment is removed only after a quarter of the entry time, so both
        // fragments share the container during the transition.
        if (cameraPermissionFragment != null) {
            // use handler to wait for pre-enroll fragment transitions to wrap up
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    getFragmentManager().beginTransaction().remove(cameraPermissionFragment).commitAllowingStateLoss();
                    cameraPermissionFragment = null;
                }
            }, transitionTimeMillis);
        }
    }

    @Override
    final synchronized void onContextSwitch() {
        // Destroyed first on every branch, so the capture session stops however the status is
        // routed afterwards.
        destroyCaptureSession();
        if (idScanPhase) {
            // ID scan ends skip endSession: finishSession runs at once with the face status
            // already held and CONTEXT_SWITCH as the ID status.
            finishSession(sessionResult.getStatus(), ZoomIDScanStatus.CONTEXT_SWITCH);
        } else if (faceSessionRunning) {
            if (authFragment != null) {
                this.authFragment.onContextSwitch();
            }
            // Queued on the same serial executor as the startup tasks in onCreate, so it runs
            // after them on a background thread; endSession is synchronized on the activity, so it
            // waits for any synchronized method still running there.
            new AsyncSender(new Runnable() {
                public void run() {
                    endSession(ZoomSessionStatus.CONTEXT_SWITCH);
                }
            }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        } else {
            // Before the face session starts, for example on a guidance screen, the end goes
            // through endSession at once.
            endSession(ZoomSessionStatus.CONTEXT_SWITCH);
        }
        // The camera is released last, after the status has been routed.
        releaseCamera();
    }

    @Override
    final void onCameraPermissionDenied() {
        // Goes straight to finishSession, bypassing endSession and its task; it returns without
        // effect while a result task runs.
        finishSession(ZoomSessionStatus.CAMERA_PERMISSION_DENIED, null);
    }

    @Override
    final synchronized void onFaceSessionFinished(boolean success, ZoomFaceBiometricMetrics metrics) {
        // On success sessionStopped and resultTaskRunning are set before the upload work starts.
        // Cancel, back and timeouts then do nothing while FaceMapBuildTask runs, and
        // FaceMapBuildTask.onFinished() reports the outcome.
        faceMetrics = metrics;
        try {
            if(success) {
                // Only a successful attempt prunes the lockout events.
                LockoutTracker.pruneEvents(this);
                sessionStopped = true;
                resultTaskRunning = true;

                // The results fragment is shown only when a session delegate exists. Without one,
                // FaceMapBuildTask.onFinished() finishes the activity directly.
                if (ZoomSessionActivity.faceMapProcessor != null) {
                    // false selects the face form of the result fragment; it replaces whatever the
                    // signup container holds, the face fragment included.
                    resultsFragment = ResultFragment.newInstance(false);
                    getFragmentManager().beginTransaction().setCustomAnimations(R.animator.zoom_no_delay_fade_in, 0).replace(signupContainerId, resultsFragment, "Results").commit();
                }

                // Runs on the thread pool, not the serial executor, so it does not wait behind
                // work queued there by onCreate or a context switch.
                new FaceMapBuildTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {

                // The failure animations are skipped when LockoutTracker.isLockedOut(this) is true.
                // endOrShowLockout() below checks the same call to decide whether to show the
                // lockout screen instead of ending.
                if (!LockoutTracker.isLockedOut(this)) {

                    switch(ZoomSDK.currentCustomization.exitAnimationStyle) {
                        case RIPPLE_IN:
                            borderCover.setVisibility(View.INVISIBLE);

                            // Attempt to scale down the camera container
                            try {
                                // Shrinks the camera container to 90% unless the back camera is
                                // usable. For example, frameWidth = 945 and frameHeight = 1260 give
                                // 850 × 1134 px.
                                if(!AbstractCameraView.isBackCameraUsable(this)) {
                                    float newW = frameWidth * 0.9f;
                                    float newH = frameHeight * 0.9f;
                                    RelativeLayout.LayoutParams cameraContainerLayoutParams = new RelativeLayout.LayoutParams((int) newW, (int) newH);
                                    cameraContainerLayoutParams.setMargins(
                                            cameraContainer.getLeft(),
                                            cameraContainer.getTop(),
                                            cameraContainer.getRight(),
                                            cameraContainer.getBottom());
                                    cameraContainer.setLayoutParams(cameraContainerLayoutParams);
                                }
                            } catch(Exception e) {
                                ErrorLogger.log(e);
                            }

                            // The outer frame scales to 0.9 and fades out over 800 ms, all three
                            // running together.
                            ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(outerContainer, View.SCALE_X, outerContainer.getScaleX(), 0.9f);
                            ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(outerContainer, View.SCALE_Y, outerContainer.getScaleY(), 0.9f);
                            ObjectAnimator alphaFadeOut = ObjectAnimator.ofFloat(outerContainer, View.ALPHA, 1.0f, 0.0f);
                            AnimatorSet scaleDown = new AnimatorSet();
                            scaleDown.setDuration(800);
                            scaleDown.setInterpolator(new DecelerateInterpolator());
                            scaleDown.playTogether(scaleDownX, scaleDownY, alphaFadeOut);
                            scaleDown.start();
                            // The face interface is hidden as soon as the animation starts, not
                            // when it ends.
                            authFragment.hideInterface();
                        break;

                        case RIPPLE_OUT:
                            // Only the mask fade plays here; the container change waits for its
                            // end in RippleOutEndListener, which receives this activity twice,
                            // once as the session activity and once as a plain Activity.
                            borderCover.setVisibility(View.INVISIBLE);
                            // Animate the mask fade-in.
                            transitionView.animate()
                                    .alpha(0.9f)
                                    .setDuration(600)
                                    .setStartDelay(0)
                                    .setInterpolator(new DecelerateInterpolator())
                                    .setListener(new RippleOutEndListener(this, this));
                                    authFragment.hideInterface();
                        break;

                        case CIRCLE_FADE:
                            try {
                                // The reverse of RIPPLE_IN's test: this style plays only when the
                                // back camera is usable and otherwise shows nothing. A throw from
                                // the reveal or the checks is logged and the failure still ends
                                // below.
                                if(AbstractCameraView.isBackCameraUsable(this)) {
                                    borderCover.setVisibility(View.INVISIBLE);
                                    RelativeLayout mRevealView = this.findViewById(R.id.outerContainer);
                                    int x = mRevealView.getMeasuredWidth() / 2;
                                    int y = mRevealView.getMeasuredHeight() / 2;

                                    // The reveal starts at the full width and ends at half width
                                    // around the centre. A 1000 px wide container gives radii 1000
                                    // → 500 at (500, 500).
                                    int startRadius = mRevealView.getWidth();
                                    int endRadius = mRevealView.getWidth() / 2;

                                    Animator anim =
                                            ViewAnimationUtils.createCircularReveal(mRevealView, x, y, startRadius, endRadius);

                                    anim.setDuration(600);
                                    anim.start();

                                    // Also a cute sort of 'suck in' effect as the instructions fade out.
                                    mRevealView.animate()
                                            .scaleX(0.5f)
                                            .scaleY(0.5f)
                                            .setDuration(1000)
                                            .setStartDelay(500)
                                            .start();
                                            mRevealView.animate()
                                            .alpha(0)
                                            .setDuration(600)
                                            .setStartDelay(0)
                                            .start();
                                            authFragment.hideInterface();
                                }
                            } catch(Exception e) {
                                ErrorLogger.log(e);
                            }
                        break;

                        // NONE: no animation; the failure still goes to endOrShowLockout below.
                        default:
                        break;

                    }

                }

                // Every failure path, animated or not, ends through endOrShowLockout(), which may
                // divert to the lockout screen.
                endOrShowLockout(ZoomSessionStatus.SESSION_UNSUCCESSFUL);
            }
        } catch (Throwable e) {
            // A throw anywhere above, animations included, is reported as UNKNOWN_INTERNAL_ERROR,
            // and the lockout screen may still replace the end.
            ErrorLogger.log(e);
            endOrShowLockout(ZoomSessionStatus.UNKNOWN_INTERNAL_ERROR);
        }



        // attemptCount counts attempts and is reported through ZoomSessionResult.setAttempts. It is
        // incremented even when the block above threw.
        attemptCount += 1;
    }

    @Override
    final synchronized void onLandscape() {
        // In the ID scan phase landscape is ignored here. Otherwise the session ends and the
        // camera is released.
        destroyCaptureSession();
        if (idScanPhase) {
            return;
        }
        endSession(ZoomSessionStatus.LANDSCAPE_MODE_NOT_ALLOWED);
        releaseCamera();
    }

    private synchronized void endOrShowLockout(ZoomSessionStatus sessionStatus) {

        // When locked out and with ZoomSDK.currentCustomization.showLockoutScreen set (which required the lockout images in
        // onCreate), the status is parked in hardwareButtonExitStatus and the lock screen is shown
        // instead of ending.
        if (LockoutTracker.isLockedOut(this) && ZoomSDK.currentCustomization.showLockoutScreen) {
            if (captureSession != null) {
                // false here; user cancel and face retry pass true.
                captureSession.finish(false);
            }

            try {
                // hardwareButtonExitStatus is what a later hardware-button cancel reports (see
                // onLockoutBack(boolean)).
                hardwareButtonExitStatus = sessionStatus;
                // The lockout end time from LockoutTracker reaches the fragment under
                // lockout_end_time.
                long timestamp = LockoutTracker.getLockoutMillis(this);

                LockoutFragment fragment = new LockoutFragment();
                Bundle args = new Bundle();
                args.putLong("lockout_end_time", timestamp);
                fragment.setArguments(args);
                getFragmentManager().beginTransaction().setCustomAnimations(R.animator.zoom_no_delay_fade_in, 0).replace(signupContainerId, fragment, "LockZoom").commit();
                return;
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
        endSession(sessionStatus);
    }

    /**
     * Called from the task onFinished methods and directly from timeouts, buttons, callbacks and
     * camera errors; idScanStatus is null for face-only ends. setResult and finish run in this
     * same call right after the processors are handed their results, so it never waits for a
     * processor's answer. Example: endSession(TIMEOUT) leads to SessionEndTask.onFinished, which
     * clears resultTaskRunning and calls finishSession(TIMEOUT, null); the face processor gets a
     * TIMEOUT result, then the activity finishes.
     */
    final synchronized void finishSession(ZoomSessionStatus status, ZoomIDScanStatus idScanStatus) {
        // resultTaskRunning is set while a SessionEndTask or FaceMapBuildTask is still gathering
        // the result. Returning here makes that task's onFinished() the only path that finishes the
        // session; it clears resultTaskRunning and calls back in.
        if (resultTaskRunning) {
            return;
        }

        // Hands the face result to the session delegate only once. faceResultHanded is cleared
        // again only by FaceMapCallback.retry(), which allows a further attempt to report.
        if (ZoomSessionActivity.faceMapProcessor != null && !faceResultHanded) {
            sessionResult = new ZoomSessionResult(status, faceMetrics);
            faceResultHanded = true;
            ZoomSessionActivity.faceMapProcessor.processZoomSessionResultWhileZoomWaits(sessionResult, new FaceMapCallback());
        }

        // The ID scan delegate also gets at most one result per attempt. IdScanCallback.retry()
        // clears idScanResultHanded, and onAcceptPicture sets it when it delivers its own result.
        if (ZoomSessionActivity.idScanProcessor != null && !idScanResultHanded) {
            // On face-only ends idScanStatus is null, so the ID processor receives a result with a
            // null status as well as null metrics.
            idScanResult = new ZoomIDScanResult(idScanStatus, idType, null);
            idScanResultHanded = true;
            ZoomSessionActivity.idScanProcessor.processZoomIDScanResultWhileZoomWaits(idScanResult, new IdScanCallback());
        }

        // From here isSessionStopped() reports the session as stopped, so back, cancel and timeout
        // handlers ignore later input.
        sessionStopped = true;

        // resultDelivered guards setResult and finish. A second call after the delegates have run
        // stops here.
        if (resultDelivered) {
            return;
        }
        Intent resultIntent = new Intent();
        try {
            // A local copy that shadows the field: the attempt count and session id are set only
            // on it, and it becomes the field below.
            ZoomSessionResult sessionResult = new ZoomSessionResult(status, faceMetrics);
            sessionResult.setAttempts(attemptCount);
            // ZoomCaptureSession.sessionId is static, so it is read as it stands when the session
            // ends.
            sessionResult.setSessionId(ZoomCaptureSession.sessionId);

            // The verification subclass wraps the same session result. Both variants travel under
            // the same extra key.
            if (this instanceof ZoomVerificationActivity) {
                resultIntent.putExtra("zoomsdk.signup.sessionResult", new ZoomVerificationResult(sessionResult));
            } else {
                resultIntent.putExtra("zoomsdk.signup.sessionResult", sessionResult);
            }
            if (ZoomSessionActivity.idScanProcessor != null) {
                resultIntent.putExtra("zoomsdk.signup.idScanResult", idScanResult);
            }

            this.sessionResult = sessionResult;
            // Destroyed again here because direct callers of finishSession may not have destroyed
            // it.
            destroyCaptureSession();
            if (this.authFragment != null) {
                this.authFragment.awaitUiRelease();
            }
            SessionStatusHistory.recordStatus(status, this);
            // Only the cases listed log; every other status falls to default. For example TIMEOUT
            // logs SESSION_ABORTED and an analytics end, USER_CANCELLED_VIA_HARDWARE_BUTTON logs
            // neither, and NON_PRODUCTION_MODE_LICENSE_INVALID logs analytics only.
            switch (status) {
                case SESSION_COMPLETED_SUCCESSFULLY:
                    EventCache.logEvent(this, ActionType.SESSION_SUCCEEDED);
                    AnalyticsLogger.endSession("Verification Success");
                    break;
                case TIMEOUT:
                    EventCache.logEvent(this, ActionType.SESSION_ABORTED);
                    AnalyticsLogger.endSession("Verification Failed - timeout");
                    break;
                case CONTEXT_SWITCH:
                    EventCache.logEvent(this, ActionType.SESSION_ABORTED);
                    AnalyticsLogger.endSession("Verification Failed - context switch");
                    break;
                case NON_PRODUCTION_MODE_LICENSE_INVALID:
                    AnalyticsLogger.endSession("Verification Failed - invalid AppToken");
                    break;
                case USER_CANCELLED:
                    EventCache.logEvent(this, ActionType.SESSION_FAILED);
                    AnalyticsLogger.endSession("Verification Cancelled - by User");
                    break;
                case SESSION_UNSUCCESSFUL:
                    EventCache.logEvent(this, ActionType.SESSION_FAILED);
                    AnalyticsLogger.endSession("Verification Failed - user not enrolled");
                    break;
                case CAMERA_PERMISSION_DENIED:
                    EventCache.logEvent(this, ActionType.SESSION_FAILED);
                    AnalyticsLogger.endSession("Verification Failed - camera permissions denied");
                    break;
                case LANDSCAPE_MODE_NOT_ALLOWED:
                    EventCache.logEvent(this, ActionType.SESSION_ABORTED);
                    AnalyticsLogger.endSession("Verification Failed - device in landscape mode.");
                    break;
                case REVERSE_PORTRAIT_NOT_ALLOWED:
                    EventCache.logEvent(this, ActionType.SESSION_ABORTED);
                    AnalyticsLogger.endSession("Verification Failed - device in reverse portrait mode.");
                    break;
                default:
                    break;
            }
        } catch (Throwable t) {
            // A throw while building the result or logging is only recorded; the processors are
            // still cleared and setResult and finish still run below.
            ErrorLogger.log(t);
        }

        // The static delegates are cleared before finishing so that a later session cannot deliver
        // into this one's callbacks.
        ZoomSessionActivity.faceMapProcessor = null;
        ZoomSessionActivity.idScanProcessor = null;
        setResult(RESULT_OK, resultIntent);
        finish();
        resultDelivered = true;
        // An exit animation id of -1 means not customized and falls back to fade_out. Statuses
        // other than the two below leave with no animation.
        if (status == ZoomSessionStatus.SESSION_UNSUCCESSFUL) {
            overridePendingTransition(0, ZoomSDK.currentCustomization.exitAnimationUnsuccessResourceID == -1 ? R.anim.fade_out : ZoomSDK.currentCustomization.exitAnimationUnsuccessResourceID);
        }else if(status == ZoomSessionStatus.SESSION_COMPLETED_SUCCESSFULLY){
            overridePendingTransition(0,  ZoomSDK.currentCustomization.exitAnimationSuccessResourceID == -1 ? R.anim.fade_out : ZoomSDK.currentCustomization.exitAnimationSuccessResourceID);

        } else {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    final void onSessionTimeout() {
        // A timeout may show the lockout screen instead of ending; a later hardware back press
        // then reports TIMEOUT.
        endOrShowLockout(ZoomSessionStatus.TIMEOUT);
    }

    @Override
    final void onFaceSessionStarted() {
        // faceSessionRunning marks the face session as running. ꜞ makes sure
        // Code.decrementCount(this) runs at most once per activity.
        faceSessionRunning = true;
        if (com.jalvolia.zoom.sdk.Code.isOptionOne() && !ꜞ) {
            com.jalvolia.zoom.sdk.Code.decrementCount(this);
            ꜞ = true;
        }
    }

    @Override
    final void onCaptureSessionFailed() {
        // Goes through endSession, so in the ID scan phase a capture failure also finishes at
        // once, with a null ID status.
        endSession(ZoomSessionStatus.UNKNOWN_INTERNAL_ERROR);
    }

    @Override
    final void onCameraError(String message) {
        // A null or empty message is not logged, but the session still ends with a camera error.
        if (message != null && !message.isEmpty()) {
            Log.e("ZoomSDK", message);
        }

        // This is also how a failed ID scan camera in startIdScanMode ends, since idScanPhase is
        // already true there.
        if (idScanPhase) {
            finishSession(sessionResult.getStatus(), ZoomIDScanStatus.CAMERA_ERROR);
        } else {
            endSession(ZoomSessionStatus.CAMERA_INITIALIZATION_ISSUE);
        }
    }

    @Override
    final void onLockoutBack(boolean hardwareButton) {
        if (hardwareButton) {
            // A hardware-button exit reports hardwareButtonExitStatus. That is SESSION_UNSUCCESSFUL
            // unless the lockout path stored another status.
            finishSession(hardwareButtonExitStatus, null);
            return;
        }
        // On-screen back from the lockout screen is a user cancel; in the ID scan phase the face
        // status is kept.
        if (idScanPhase) {
            finishSession(sessionResult.getStatus(), ZoomIDScanStatus.USER_CANCELED);
        } else {
            finishSession(ZoomSessionStatus.USER_CANCELLED, null);
        }
    }

    @Override
    final void onLockoutRetry(final boolean locked) {
        // The old lock fragment is removed after 500 ms so the next screen can be added first. The
        // "LockZoom" tag holds an e when locked and a bb otherwise.
        this.faceSessionRunning = false;
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                if (locked) {
                    LockoutFragment lockoutFragment = (LockoutFragment) getFragmentManager().findFragmentByTag("LockZoom");
                    if (lockoutFragment != null) {
                        getFragmentManager().beginTransaction().remove(lockoutFragment).commit();
                    }
                } else {
                    AbstractZoomDialogFragment zoomlockoutFragment = (AbstractZoomDialogFragment) getFragmentManager().findFragmentByTag("LockZoom");
                    if (zoomlockoutFragment != null) {
                        getFragmentManager().beginTransaction().remove(zoomlockoutFragment).commit();
                    }
                }
            }
        }, 500);
        // When locked, a new face fragment is built and started directly. Otherwise the start
        // screen is chosen again through showFirstScreen().
        if (locked) {
            // Example: a failure while locked out showed the lockout screen without calling
            // endSession, so sessionStopped is still false and startZoomFragment runs on the
            // camera view that is still attached.
            ZoomAuthFragment zoomFragment = new ZoomAuthFragment();
            Bundle arguments = new Bundle();
            arguments.putString("reason", null);
            zoomFragment.setArguments(arguments);
            this.authFragment = zoomFragment;
            startZoomFragment();
        } else {
            // showFirstScreen chooses again, so the pre-enroll or version screen may come before
            // the next attempt.
            showFirstScreen();
        }
    }

    @Override
    final void onVersionWarningDone() {
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                OutdatedVersionFragment fragment = (OutdatedVersionFragment) getFragmentManager().findFragmentByTag("VersionWarningZoom");
                if (fragment != null) {
                    getFragmentManager().beginTransaction().remove(fragment).commit();
                }
            }
        }, 500);

        // Starts at once, while the warning is removed only after 500 ms, so the two overlap
        // briefly.
        startZoomFragment();
    }

    @Override
    final void onRetryInstructionsDone() {
        // faceSessionRunning is cleared before restarting so that SessionEndTask skips the audit
        // trail copy until onFaceSessionStarted() runs again.
        faceSessionRunning = false;
        this.startZoomFragment();

        // Same formula as in startZoomFragment: 2.0 s gives 500 ms.
        final int transitionTimeMillis = ((int) (Math.min(ZoomSDK.currentCustomization.mainInterfaceEntryTransitionTime, 2.5) * 0.25 * 1000d));

        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                if (retryScreen != null) {
                    // retryScreen is not nulled after removal; the isFinishing check skips the
                    // commit once the activity is finishing.
                    if (!isFinishing()) {
                        getFragmentManager().beginTransaction().remove(retryScreen).commit();
                    }
                }
            }
        }, transitionTimeMillis);

    }

    @Override
    final synchronized void onRetryInstructionsCancelled(boolean timedOut) {
        // Both outcomes go through endSession, so the lockout screen is not offered here.
        if (timedOut) {
            endSession(ZoomSessionStatus.TIMEOUT);
            return;
        }
        endSession(ZoomSessionStatus.SESSION_UNSUCCESSFUL);
    }

    @Override
    synchronized public void onSessionSuccess() {
        // SUCCESS is the ID status only in the ID scan phase; a face-only success passes null.
        if (idScanPhase) {
            finishSession(ZoomSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, ZoomIDScanStatus.SUCCESS);
        } else {
            finishSession(ZoomSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, null);
        }
    }

    @Override
    synchronized public void onBackPressed() {
        // Back presses after the session stopped are ignored.
        if (isSessionStopped()) {
            return;
        }

        // When isPermissionRequestShowing() is true, back ends with CAMERA_PERMISSION_DENIED
        // instead of a user cancel.
        if (isPermissionRequestShowing()) {
            clearPermissionRequestShowing();
            finishSession(ZoomSessionStatus.CAMERA_PERMISSION_DENIED, null);
            return;
        }
        // super.onBackPressed() is never called, so a back press never finishes the activity
        // without a status.
        onUserCancel(true);
    }

    @Override
    final synchronized void onUserCancel(boolean hardwareButton) {
        // The cancel is recorded on captureSession before ending.
        if (captureSession != null) {
            // true here; endOrShowLockout passes false.
            captureSession.finish(true);
        }
        if (mainHandler != null) {
            // Drops everything posted on mainHandler, including a camera release onPause may have
            // queued; work posted through other Handlers, such as the delayed fragment removals,
            // still runs.
            mainHandler.removeCallbacksAndMessages(null);
        }

        // Never reassigned, so the anonymous Runnable below may capture it.
        ZoomSessionStatus status = hardwareButton ? ZoomSessionStatus.USER_CANCELLED_VIA_HARDWARE_BUTTON : ZoomSessionStatus.USER_CANCELLED;
        // While the face session runs, the fragment is told first and the end is queued on the
        // serial executor. It then runs after work queued earlier.
        if (faceSessionRunning) {
            if (authFragment != null) {
                authFragment.onUserCancelled();
            }
            new AsyncSender(new Runnable() {
                public void run() {
                    endSession(status);
                }

            }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

        } else {
            endSession(status);
        }
    }

    @Override
    final void onPreEnrollDone() {
        // Unlike showFirstScreen's branch, this does not test ˋ, so these conditions alone decide
        // whether the warning follows the pre-enroll screen.
        if (com.jalvolia.zoom.sdk.Code.isUnflagged() && com.jalvolia.zoom.sdk.Code.isEnabled(this) && !getPackageName().contains("com.jalvolia.zoomlogin")) {
            OutdatedVersionFragment fragment = new OutdatedVersionFragment();
            getFragmentManager().beginTransaction().setCustomAnimations(R.animator.zoom_no_delay_fade_in, 0).replace(signupContainerId, fragment, "VersionWarningZoom").commit();
        } else {
            startZoomFragment();
        }
    }

    @Override
    synchronized public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                        int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        clearPermissionRequestShowing();
        // Only request code 0 is handled. The prompt is recorded as shown whatever the outcome.
        if (requestCode == 0) {
            try {
                SharedPreferences sharedPreferences = this.getSharedPreferences("zoom.sdk.settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Written before the result is examined, so once the system stops offering a
                // rationale, getCameraPermissionState reports DENIED_PERMANENTLY.
                editor.putBoolean("cameraPermissionsShown", true);
                editor.apply();

                // Exactly one result equal to PERMISSION_GRANTED (0) counts as granted. An empty
                // array, as delivered when the request is interrupted, ends with
                // CAMERA_PERMISSION_DENIED.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A throw from opening the camera lands in the catch below and ends with
                    // UNKNOWN_INTERNAL_ERROR.
                    createZoomFragmentAndCamera();
                    // cameraPermissionFragment must be the pre-enroll fragment set by
                    // showFirstScreen(). That holds because showFirstScreen() always uses it when
                    // permission was not granted.
                    cameraPermissionFragment.onPermissionGranted();
                } else {
                    // A refusal ends through endSession; back pressed while the dialog shows uses
                    // finishSession with the same status.
                    endSession(ZoomSessionStatus.CAMERA_PERMISSION_DENIED);
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
                endSession(ZoomSessionStatus.UNKNOWN_INTERNAL_ERROR);
            }
        }

    }

    /**
     * Builds the face fragment and opens the camera in cameraContainer. Exceptions reach the
     * caller, which maps them to a status.
     */
    private synchronized void createZoomFragmentAndCamera() throws Exception {
        ZoomAuthFragment zoomFragment = new ZoomAuthFragment();
        Bundle arguments = new Bundle();
        arguments.putString("reason", null);
        zoomFragment.setArguments(arguments);
        authFragment = zoomFragment;

        // false selects the face camera in cameraContainer; startIdScanMode passes true for the ID
        // scan camera.
        cameraView = AbstractCameraView.create(this.cameraContainer, this, false);
        cameraView.attach(captureSession);
    }

    /**
     * Readies another face attempt after a retry: a new face fragment, which startZoomFragment()
     * then starts on the live capture session.
     */
    static synchronized void prepareZoomRestart(ZoomSessionBaseActivity activity) {
        // static synchronized locks the class, not the activity, so it does not exclude the
        // activity's synchronized instance methods while it swaps the fragment.
        ZoomAuthFragment zoomFragment = new ZoomAuthFragment();
        Bundle arguments = new Bundle();
        arguments.putString("reason", null);
        zoomFragment.setArguments(arguments);
        activity.authFragment = zoomFragment;
        // Cleared so that context switches and cancels end directly, without going through the
        // fragment, until the new attempt reports onFaceSessionStarted.
        activity.faceSessionRunning = false;
    }



    /**
     * Ends the face session asynchronously. In the ID scan phase the face result is already fixed,
     * so it goes straight to finishSession. Otherwise, after the first call, sessionStopped makes
     * every later call a no-op.
     */
    private synchronized void endSession(ZoomSessionStatus status) {
        if (idScanPhase) {
            finishSession(status, null);
            return;
        }
        if (isSessionStopped()) {
            return; // session already stopped
        }
        // Set both flags before starting the task. sessionStopped turns away further stop requests,
        // and resultTaskRunning makes direct calls to finishSession wait until
        // SessionEndTask.onFinished() delivers the status.
        sessionStopped = true;
        resultTaskRunning = true;

        // On the thread pool, so the end does not wait behind work queued on the serial executor.
        new SessionEndTask(status).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Clears captureSession after ZoomCaptureSession.destroy(). Every path that ends or suspends
     * the session calls this first.
     */
    private synchronized void destroyCaptureSession() {
        // Several end paths call this, so it can run more than once per session; later
        // captureSession.finish calls check for null and skip.
        ZoomCaptureSession.destroy();
        captureSession = null;
    }

    /**
     * Sets up the ID scan screens. This runs in onCreate only when an ID scan delegate exists.
     */
    public void setUpIdScanScreens() {
        idScanSelectionHeader.setTypeface(ZoomSDK.currentCustomization.idScanCustomization.headerFont);
        idScanReviewInstructionsText.setTypeface(ZoomSDK.currentCustomization.idScanCustomization.subtextFont);
        idScanCaptureInstructionsText.setTypeface(ZoomSDK.currentCustomization.idScanCustomization.subtextFont);

        idScanSelectionHeader.setText(R.string.zoom_idscan_type_selection_header);
        photoIdButton.setText(R.string.zoom_action_select_id_card);
        passportButton.setText(R.string.zoom_action_select_passport);

        // The branding image shows only when it resolved to a non-zero id and the app left
        // showSelectionScreenBrandingImage on.
        if (ZoomSDK.currentCustomization.idScanCustomization.selectionScreenBrandingImage != 0 && ZoomSDK.currentCustomization.idScanCustomization.showSelectionScreenBrandingImage) {
            idScanSelectionBrandingImage.setImageResource(ZoomSDK.currentCustomization.idScanCustomization.selectionScreenBrandingImage);
            idScanSelectionBrandingImage.setVisibility(View.VISIBLE);
        } else {
            idScanSelectionBrandingImage.setVisibility(View.GONE);
            // With no branding image, weight 0 gives its space to the other children.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) idScanSelectionBrandingImageLayout.getLayoutParams();
            params.weight = 0;
            idScanSelectionBrandingImageLayout.setLayoutParams(params);
        }

        // apply the text backgrounds
        Drawable captureInstructionsTextBackground = ContextCompat.getDrawable(this, R.drawable.zoom_idscan_capture_instructions_background);
        ViewStyler.applyTextViewDrawableColor(this, idScanCaptureInstructionsText, captureInstructionsTextBackground, ZoomSDK.currentCustomization.idScanCustomization.captureScreenTextBackgroundColor);
        // A border colour of 0 means not customized and becomes transparent; widths and radii are
        // converted from dp to px.
        int captureBackgroundBorderColor = (ZoomSDK.currentCustomization.idScanCustomization.captureScreenTextBackgroundBorderColor == 0 ? Color.TRANSPARENT : ZoomSDK.currentCustomization.idScanCustomization.captureScreenTextBackgroundBorderColor);
        ViewStyler.applyTextViewStroke(this, idScanCaptureInstructionsText, captureInstructionsTextBackground, captureBackgroundBorderColor, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ZoomSDK.currentCustomization.idScanCustomization.captureScreenTextBackgroundBorderWidth, Resources.getSystem().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ZoomSDK.currentCustomization.idScanCustomization.captureScreenTextBackgroundCornerRadius, Resources.getSystem().getDisplayMetrics()));
        idScanCaptureInstructionsText.setBackground(captureInstructionsTextBackground);

        Drawable reviewInstructionsTextBackground = ContextCompat.getDrawable(this, R.drawable.zoom_idscan_review_instructions_background);
        ViewStyler.applyTextViewDrawableColor(this, idScanReviewInstructionsText, reviewInstructionsTextBackground, ZoomSDK.currentCustomization.idScanCustomization.reviewScreenTextBackgroundColor);
        int reviewBackgroundBorderColor = (ZoomSDK.currentCustomization.idScanCustomization.reviewScreenTextBackgroundBorderColor == 0 ? Color.TRANSPARENT : ZoomSDK.currentCustomization.idScanCustomization.reviewScreenTextBackgroundBorderColor);
        ViewStyler.applyTextViewStroke(this, idScanReviewInstructionsText, reviewInstructionsTextBackground, reviewBackgroundBorderColor, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ZoomSDK.currentCustomization.idScanCustomization.reviewScreenTextBackgroundBorderWidth, Resources.getSystem().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ZoomSDK.currentCustomization.idScanCustomization.reviewScreenTextBackgroundCornerRadius, Resources.getSystem().getDisplayMetrics()));
        idScanReviewInstructionsText.setBackground(reviewInstructionsTextBackground);

        ViewStyler.applySelectionTextColor(idScanSelectionHeader);
        ViewStyler.applyCaptureTextColor(idScanCaptureInstructionsText);
        ViewStyler.applyReviewTextColor(idScanReviewInstructionsText);
        ViewStyler.applySelectionBackground(idScanTypeLayoutBackground);
        ViewStyler.applyReviewBackground(previewContainer);
        // 178 of 255 leaves the preview background about 70% opaque.
        previewContainer.getBackground().setAlpha(178);

        // findViewById with the button's own id returns that button, so each action receives its
        // own view.
        styleIdScanButton(takePictureButton, new Runnable() {
            public void run() {
                onTakeIDPicture(findViewById(takePictureButton.getId()));
            }
        });

        styleIdScanButton(retakePictureButton, new Runnable() {
            public void run() {
                onRetakePicture(findViewById(retakePictureButton.getId()));
            }
        });
        styleIdScanButton(acceptPictureButton, new Runnable() {
            public void run() {
                onAcceptPicture(findViewById(acceptPictureButton.getId()));
            }
        });
        styleIdScanButton(passportButton, new Runnable() {
            public void run() {
                onIDScanTypePressed(findViewById(passportButton.getId()));
            }
        });
        styleIdScanButton(photoIdButton, new Runnable() {
            public void run() {
                onIDScanTypePressed(findViewById(photoIdButton.getId()));
            }
        });

        takePictureButton.setText(R.string.zoom_action_take_photo);
        retakePictureButton.setText(R.string.zoom_action_retake_photo);
        acceptPictureButton.setText(R.string.zoom_action_accept_photo);

        if (ZoomSDK.currentCustomization.cancelButtonCustomization.location != ZoomCancelButtonCustomization.ButtonLocation.DISABLED) {
            // customImage is non-zero here, because onCreate ended the session when the cancel
            // image was missing and the location was not DISABLED.
            idScanCancelButton.setImageDrawable(ContextCompat.getDrawable(this, ZoomSDK.currentCustomization.cancelButtonCustomization.customImage));
        }

        // TOP_RIGHT moves the cancel button to the end edge. CUSTOM and DISABLED hide the ID scan
        // cancel button.
        switch (ZoomSDK.currentCustomization.cancelButtonCustomization.location) {
            case TOP_RIGHT:
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) idScanCancelButton.getLayoutParams();
                // removeRule needs API 17; swapping the rules moves the button from the start edge
                // to the end edge.
                params.removeRule(RelativeLayout.ALIGN_PARENT_START);
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                idScanCancelButton.setLayoutParams(params);
                break;
            case CUSTOM:
            case DISABLED:
                idScanCancelButton.setVisibility(View.GONE);
                break;

            default:
                break;
        }

        idScanCancelButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires repeatedly. idScanLayoutScaled limits the rescaling to the
                // first pass, when real heights are known, so margins are not shrunk again each
                // time.
                if (!idScanLayoutScaled) {
                    idScanLayoutScaled = true;
                    // Heights scale by sizeRatio but never below half or above the measured size.
                    // For 120 px: ratio 0.875 gives 105, and ratio 0.4 gives 48, raised to 60.
                    float cancelButtonHeight = idScanCancelButton.getHeight() * ZoomSDK.currentCustomization.frameCustomization.sizeRatio;
                    float cancelButtonSizeRule = idScanCancelButton.getHeight() / 2F;
                    if (cancelButtonHeight < cancelButtonSizeRule) {
                        cancelButtonHeight = cancelButtonSizeRule;
                    }
                    float passportButtonHeight = passportButton.getHeight() * ZoomSDK.currentCustomization.frameCustomization.sizeRatio;
                    float passportButtonRule = passportButton.getHeight() / 2F;
                    if (passportButtonHeight < passportButtonRule) {
                        passportButtonHeight = passportButtonRule;
                    }
                    // Example: a 120 px cancel button with ratio 0.875 gives 105, times a screen
                    // scale of 1.2 gives 126, which the cap below brings back to 120.
                    float adherenceMultiplier = ViewStyler.computeScreenScale();
                    cancelButtonHeight *= adherenceMultiplier;
                    passportButtonHeight *= adherenceMultiplier;

                    float passportButtonFontSize = 20F * adherenceMultiplier;

                    if (cancelButtonHeight > idScanCancelButton.getHeight()) {
                        cancelButtonHeight = idScanCancelButton.getHeight();
                    }
                    if (passportButtonHeight > passportButton.getHeight()) {
                        passportButtonHeight = passportButton.getHeight();
                    }

                    RelativeLayout.LayoutParams selectionButtonParams = (RelativeLayout.LayoutParams) idScanSelectionButtonLayout.getLayoutParams();
                    // All three margins come from leftMargin: 40 px × 0.875 × 1.2 = 42 px left,
                    // right and bottom, with top 0.
                    selectionButtonParams.setMargins((int) (selectionButtonParams.leftMargin * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * adherenceMultiplier), 0, (int) (selectionButtonParams.leftMargin * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * adherenceMultiplier), (int) (selectionButtonParams.leftMargin * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * adherenceMultiplier));
                        idScanSelectionButtonLayout.setLayoutParams(selectionButtonParams);
                    idScanSelectionButtonLayout.requestLayout();
                    RelativeLayout.LayoutParams interfaceButtonParams = (RelativeLayout.LayoutParams) idScanInterfaceButtonLayout.getLayoutParams();
                    interfaceButtonParams.setMargins((int) (interfaceButtonParams.leftMargin * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * adherenceMultiplier), 0, (int) (interfaceButtonParams.leftMargin * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * adherenceMultiplier), (int) (interfaceButtonParams.leftMargin * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * adherenceMultiplier));
                    idScanInterfaceButtonLayout.setLayoutParams(interfaceButtonParams);
                    idScanInterfaceButtonLayout.requestLayout();

                    LinearLayout.LayoutParams passportButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) passportButtonHeight);

                    passportButton.setLayoutParams(passportButtonParams);



                    // setTextSize takes sp: 20 × 1.2 × 0.875 = 21 sp, the same for both type
                    // buttons.
                    passportButton.setTextSize(ZoomSDK.currentCustomization.frameCustomization.sizeRatio * passportButtonFontSize);
                    passportButton.requestLayout();

                    LinearLayout.LayoutParams photoIdButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) passportButtonHeight);

                    // The ID card button gets a bottom margin equal to the scaled side margin
                    // computed above.
                    photoIdButtonParams.setMargins(0, 0, 0, (int) (selectionButtonParams.leftMargin * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * adherenceMultiplier));

                    photoIdButton.setLayoutParams(photoIdButtonParams);


                    photoIdButton.setTextSize(passportButtonFontSize * ZoomSDK.currentCustomization.frameCustomization.sizeRatio);
                    photoIdButton.requestLayout();

                    RelativeLayout.LayoutParams idScanCancelButtonParams = (RelativeLayout.LayoutParams) idScanCancelButton.getLayoutParams();
                    // Every cancel button margin comes from its topMargin: 24 px × 0.875 × 1.2 =
                    // 25 px (25.2 truncated) on all four sides.
                    idScanCancelButtonParams.setMargins(0, (int) (idScanCancelButtonParams.topMargin * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * adherenceMultiplier), 0, (int) (idScanCancelButtonParams.topMargin * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * adherenceMultiplier));
                    idScanCancelButtonParams.setMarginStart((int) (idScanCancelButtonParams.topMargin * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * adherenceMultiplier));
                    idScanCancelButtonParams.setMarginEnd((int) (idScanCancelButtonParams.topMargin * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * adherenceMultiplier));
                    idScanCancelButton.setLayoutParams(idScanCancelButtonParams);
                    idScanCancelButton.setPadding(
                            (int) (idScanCancelButton.getPaddingLeft() * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * adherenceMultiplier),
                            (int) (idScanCancelButton.getPaddingTop() * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * adherenceMultiplier),
                            (int) (idScanCancelButton.getPaddingRight() * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * adherenceMultiplier),
                            (int) (idScanCancelButton.getPaddingBottom() * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * adherenceMultiplier)
                    );

                    idScanCancelButton.getLayoutParams().height = (int) cancelButtonHeight;
                    // Square, with the capped height on both sides; the flash button below takes
                    // the same size.
                    idScanCancelButton.getLayoutParams().width = (int) cancelButtonHeight;
                    idScanCancelButton.requestLayout();

                    RelativeLayout.LayoutParams flashButtonParams = (RelativeLayout.LayoutParams) flashButton.getLayoutParams();
                    flashButtonParams.setMargins(0, (int) (flashButtonParams.topMargin * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * adherenceMultiplier), 0, (int) (flashButtonParams.topMargin * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * adherenceMultiplier));
                    flashButtonParams.setMarginStart((int) (flashButtonParams.topMargin * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * adherenceMultiplier));
                    flashButtonParams.setMarginEnd((int) (flashButtonParams.topMargin * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * adherenceMultiplier));
                    flashButton.setLayoutParams(flashButtonParams);
                    flashButton.setPadding(
                            (int) (flashButton.getPaddingLeft() * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * adherenceMultiplier),
                            (int) (flashButton.getPaddingTop() * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * adherenceMultiplier),
                            (int) (flashButton.getPaddingRight() * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * adherenceMultiplier),
                            (int) (flashButton.getPaddingBottom() * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * adherenceMultiplier)
                    );

                    flashButton.getLayoutParams().height = (int) cancelButtonHeight;
                    flashButton.getLayoutParams().width = (int) cancelButtonHeight;

                    flashButton.requestLayout();

                    // The logo is 20 dp high for frames under 1.4 aspect and 30 dp otherwise,
                    // scaled by ratio, density and the screen scale.
                    int heightScaler =  ZoomSDK.getZoomFrameAspectRatio() < 1.4 ? 20 : 30;
                    RelativeLayout.LayoutParams zoomLogoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((heightScaler*ZoomSDK.currentCustomization.frameCustomization.sizeRatio* getResources().getDisplayMetrics().density * adherenceMultiplier)));
                    // A new LayoutParams has topMargin 0, so this bottom margin is 0.
                    zoomLogoParams.setMargins(0, 0, 0, (int) (zoomLogoParams.topMargin * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * adherenceMultiplier));
                    idScanZoomLogo.setLayoutParams(zoomLogoParams);
                    idScanZoomLogo.requestLayout();
                }
            }
        });


        idScanCancelButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press dims the button to 40% alpha. The bounds test comes before the ACTION_UP
                // test, so a release more than 10 px outside only restores the alpha and does not
                // cancel.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    idScanCancelButton.setAlpha(0.4f);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || (event.getX() < 0) || (event.getX()  > idScanCancelButton.getWidth() + 10) || (event.getY() < 0) || (event.getY() > idScanCancelButton.getHeight() + 10)) {
                    idScanCancelButton.setAlpha(1f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    idScanCancelButton.setAlpha(1f);
                    // Disabling stops later taps, because Android does not pass touches to the
                    // OnTouchListener of a disabled view.
                    idScanCancelButton.setEnabled(false);
                    // Cancelling here happens after a completed face session, so the face status
                    // is success and the ID status is USER_CANCELED.
                    finishSession(ZoomSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, ZoomIDScanStatus.USER_CANCELED);
                }
                return true;
            }
        });
    }

    // styles an ID scan button and runs the action when it is released inside its bounds
    public void styleIdScanButton(final Button button, final Runnable action) {
        Drawable normalBackground = ContextCompat.getDrawable(this, R.drawable.zoom_button_background);
        Drawable highlightBackground = ContextCompat.getDrawable(this, R.drawable.zoom_button_highlight_background);
        int buttonTextNormalColor = ZoomSDK.currentCustomization.idScanCustomization.buttonTextNormalColor;
        if (buttonTextNormalColor != 0) {
            button.setTextColor(buttonTextNormalColor);
        }
        button.setTypeface(ZoomSDK.currentCustomization.idScanCustomization.buttonFont);
        // With no normal colour the resource id R.color.zoom_transparent is passed, while the
        // highlight and border defaults are ARGB white.
        int normalBackgroundColor = ZoomSDK.currentCustomization.idScanCustomization.buttonBackgroundNormalColor == 0 ? R.color.zoom_transparent : ZoomSDK.currentCustomization.idScanCustomization.buttonBackgroundNormalColor;
        int highlightBackgroundColor = ZoomSDK.currentCustomization.idScanCustomization.buttonBackgroundHighlightColor == 0 ? Color.WHITE : ZoomSDK.currentCustomization.idScanCustomization.buttonBackgroundHighlightColor;
        int borderColor = ZoomSDK.currentCustomization.idScanCustomization.buttonBorderColor == 0 ? Color.WHITE : ZoomSDK.currentCustomization.idScanCustomization.buttonBorderColor;
        ViewStyler.applyButtonDrawableColor(this, button, normalBackground, normalBackgroundColor);
        ViewStyler.applyButtonDrawableColor(this, button, highlightBackground, highlightBackgroundColor);
        // Stroke width in px is buttonBorderWidth × density × sizeRatio: 2 × 2.625 × 0.875 = 4.59,
        // truncated to 4; a corner radius of 3 becomes 6.89 px, kept as a float.
        ViewStyler.applyButtonStroke(this, button, normalBackground, borderColor,
                (int) (ZoomSDK.currentCustomization.idScanCustomization.buttonBorderWidth * getResources().getDisplayMetrics().density * ZoomSDK.currentCustomization.frameCustomization.sizeRatio),
                ZoomSDK.currentCustomization.idScanCustomization.buttonCornerRadius * getResources().getDisplayMetrics().density * ZoomSDK.currentCustomization.frameCustomization.sizeRatio);
        ViewStyler.applyButtonStroke(this, button, highlightBackground, borderColor,
                (int) (ZoomSDK.currentCustomization.idScanCustomization.buttonBorderWidth * getResources().getDisplayMetrics().density * ZoomSDK.currentCustomization.frameCustomization.sizeRatio),
                ZoomSDK.currentCustomization.idScanCustomization.buttonCornerRadius * getResources().getDisplayMetrics().density * ZoomSDK.currentCustomization.frameCustomization.sizeRatio);
        button.setBackground(normalBackground);
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int highlightTextColor;
                    // 0 means no highlight color was customized, so a fixed default is used.
                    if (ZoomSDK.currentCustomization.idScanCustomization.buttonTextHighlightColor == 0) {
                        highlightTextColor = Color.parseColor("#258988");
                    } else {
                        highlightTextColor = ZoomSDK.currentCustomization.idScanCustomization.buttonTextHighlightColor;
                    }
                    ViewStyler.applyButtonBackground(button, R.drawable.zoom_button_highlight_background);
                    if (highlightTextColor != 0) {
                        button.setTextColor(highlightTextColor);
                    }
                } else {
                    int normalTextColor = Color.WHITE;
                    // ACTION_UP is tested before the bounds, so a release anywhere, even outside
                    // the button, runs the action; moving outside only restores the normal look.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (ZoomSDK.currentCustomization.idScanCustomization.buttonTextNormalColor != 0) {
                            normalTextColor = ZoomSDK.currentCustomization.idScanCustomization.buttonTextNormalColor;
                        }
                        ViewStyler.applyButtonBackground(button, R.drawable.zoom_button_background);
                        if (normalTextColor != 0) {
                            button.setTextColor(normalTextColor);
                        }
                        action.run();
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getX() < 0 || event.getX() > button.getWidth()
                            || event.getY() < 0 || event.getY() > button.getHeight()) {
                        if (ZoomSDK.currentCustomization.idScanCustomization.buttonTextNormalColor != 0) {
                            normalTextColor = ZoomSDK.currentCustomization.idScanCustomization.buttonTextNormalColor;
                        }
                        ViewStyler.applyButtonBackground(button, R.drawable.zoom_button_background);
                        if (normalTextColor != 0) {
                            button.setTextColor(normalTextColor);
                        }
                    }
                }
                // Returning true consumes the gesture, so the Button's own click handling never
                // runs.
                return true;
            }
        });
    }

    final class IdScanCallback implements ZoomIDScanResultCallback {
        @Override
        public final void uploadProgress(final float progress) {
            // Without a results fragment the progress is dropped and nothing is posted.
            if (resultsFragment != null) {
                ZoomSessionBaseActivity.this.runOnUiThread(new Runnable() {
                    public final void run() {
                        // resultsFragment is read again on the UI thread, where it may have been
                        // removed since the check.
                        if (resultsFragment != null) {
                            resultsFragment.updateProgress(progress);
                        }
                    }
                });
            }
        }

        @Override
        public final void succeed() {
            // idScanAttempts counts ID scan responses from the delegate.
            idScanAttempts++;
            if (resultsFragment != null) {
                // Without a results fragment, succeed only counts the attempt.
                ZoomSessionBaseActivity.this.runOnUiThread(new IdScanSuccessTask(this));
            }
        }

        @Override
        public final void retry(ZoomIDScanRetryMode retryMode) {
            idScanAttempts++;
            // A retry clears idScanResultHanded so the next accepted capture can deliver a new ID
            // result.
            idScanResultHanded = false;
            if (resultsFragment != null) {
                // The retry task runs only when a results fragment exists; otherwise only the
                // count and the flag change.
                ZoomSessionBaseActivity.this.runOnUiThread(new IdScanRetryTask(this, retryMode));
            }
        }

        @Override
        public final void cancel() {
            // Cancel reuses the stored face status and the last ID scan status.
            finishSession(sessionResult.getStatus(), idScanResult.getZoomIDScanStatus());
        }

        final ZoomSessionBaseActivity activity() {
            // Lets the posted tasks reach the activity.
            return ZoomSessionBaseActivity.this;
        }
    }

    final class FaceMapCallback implements ZoomFaceMapResultCallback {
        @Override
        public final void uploadProgress(final float progress) {
            // Always posted, unlike the ID callback; the null check happens on the UI thread.
            ZoomSessionBaseActivity.this.runOnUiThread(new Runnable() {
                public final void run() {
                    if (resultsFragment != null) {
                        resultsFragment.updateProgress(progress);
                    }
                }
            });
        }

        @Override
        public final void succeed() {
            // Posted even without a results fragment, unlike the ID scan success.
            ZoomSessionBaseActivity.this.runOnUiThread(new FaceMapSuccessTask(this));
        }

        @Override
        public final void retry() {
            // A retry reopens the session: sessionStopped, resultTaskRunning and faceResultHanded
            // are cleared so the next attempt can stop and report again.
            sessionStopped = false;
            resultTaskRunning = false;
            faceResultHanded = false;

            if (ZoomSessionBaseActivity.this.captureSession != null) {
                // true, as on a user cancel.
                ZoomSessionBaseActivity.this.captureSession.finish(true);
            }
            if (resultsFragment != null) {
                ZoomSessionBaseActivity.this.runOnUiThread(new FaceMapRetryTask(this));
            }
        }

        @Override
        public final void cancel() {
            // Example: after FaceMapBuildTask handed over a result, faceResultHanded is true and
            // the status is SESSION_COMPLETED_SUCCESSFULLY, so cancel skips the face processor and
            // the activity finishes with that success status.
            finishSession(sessionResult.getStatus(), null);
        }

        final ZoomSessionBaseActivity activity() {
            return ZoomSessionBaseActivity.this;
        }
    }

    final class SessionEndTask extends ZoomAsyncTask {
        private ZoomSessionBaseActivity activity;
        private ZoomSessionStatus status;
        private ZoomIDScanStatus idScanStatus;

        /**
         * The status is fixed at construction and delivered unchanged by onFinished.
         */
        SessionEndTask(ZoomSessionStatus status) {
            super(null);
            activity = ZoomSessionBaseActivity.this;
            this.status = status;
            this.idScanStatus = null;
        }

        @Override
        final void runInBackground() {
            // The audit trail is copied into the metrics only when the face session had started
            // (faceSessionRunning) and metrics exist.
            if (com.jalvolia.zoom.sdk.Code.isOptionTwo() && activity.faceSessionRunning && activity.faceMetrics != null) {
                // The native arrays are copied into new lists before being stored in the metrics.
                ZoomImage[] oldAuditTrail = ZoomNative.getImages();
                ArrayList<ZoomImage> newAuditTrail = new ArrayList<>(Arrays.asList(oldAuditTrail));
                activity.faceMetrics.setAuditTrail(newAuditTrail);
                ZoomImage[][] oldAuditTrailHistory = ZoomNative.getImageGrid();
                ArrayList<ArrayList<ZoomImage>> newAuditTrailHistory = new ArrayList<>();
                for (ZoomImage[] zr_item: oldAuditTrailHistory) {
                    newAuditTrailHistory.add(new ArrayList<>(Arrays.asList(zr_item)));
                }
                activity.faceMetrics.setAuditTrailHistory(newAuditTrailHistory);

            }
            if (com.jalvolia.zoom.sdk.Code.isOptionThree() && activity.faceMetrics != null) {
                ZoomImage[] oldTimeBasedData = ZoomNative.getImageArray();
                ArrayList<ZoomImage> newTimeBasedData = new ArrayList<>(Arrays.asList(oldTimeBasedData));
                activity.faceMetrics.setTimeBasedSessionImages(newTimeBasedData);
            }
            if (activity.authFragment != null) {
                activity.authFragment.awaitUiRelease();
                activity.authFragment.awaitCodeRelease();
            }
        }

        @Override
        protected final void onFinished() {
            // resultTaskRunning must be cleared first. It was set by endSession(), and
            // finishSession would otherwise return at once and the activity would never finish.
            activity.resultTaskRunning = false;
            activity.finishSession(this.status, null);
        }
    }

    final class FaceMapBuildTask extends ZoomAsyncTask {
        private byte[] faceMap;
        private ArrayList<ZoomImage> auditTrail;
        private ZoomSessionBaseActivity activity;

        FaceMapBuildTask() {
            super(null);
            activity = ZoomSessionBaseActivity.this;
        }

        @Override
        final void runInBackground() {
            try {
                // If building the data throws, faceMap stays null and is still set on the metrics
                // in onFinished().
                faceMap = HybridEncryptor.encrypt(ZoomNative.n());
                // The face map is set here and again in onFinished, so after a throw the metrics
                // end with null either way.
                activity.faceMetrics.setFaceMap(faceMap);
            } catch (Exception ex) {
            }

            // auditTrail stays null when this block is skipped, and onFinished still passes it to
            // setAuditTrail.
            if (com.jalvolia.zoom.sdk.Code.isOptionTwo() && activity.faceSessionRunning && (activity.faceMetrics != null)) {
                auditTrail = new ArrayList<>(Arrays.asList(ZoomNative.getImages()));
                activity.faceMetrics.setAuditTrail(auditTrail);

                ZoomImage[][] oldAuditTrailHistory = ZoomNative.getImageGrid();
                ArrayList<ArrayList<ZoomImage>> auditTrailHistory = new ArrayList<>();
                for (ZoomImage[] zr_item: oldAuditTrailHistory) {
                    auditTrailHistory.add(new ArrayList<>(Arrays.asList(zr_item)));
                }

                activity.faceMetrics.setAuditTrailHistory(auditTrailHistory);
            }

            if (com.jalvolia.zoom.sdk.Code.isOptionThree() && (activity.faceMetrics != null)) {
                ZoomImage[] oldTimeBasedData = ZoomNative.getImageArray();
                ArrayList<ZoomImage> newTimeBasedData = new ArrayList<>(Arrays.asList(oldTimeBasedData));
                activity.faceMetrics.setTimeBasedSessionImages(newTimeBasedData);

            }
            if (activity.authFragment != null) {
                activity.authFragment.awaitUiRelease();
                activity.authFragment.awaitCodeRelease();
            }
        }

        @Override
        protected final void onFinished() {
            // Same ordering as in SessionEndTask.onFinished(): clear resultTaskRunning before any
            // path that reaches finishSession, or the final result is dropped.
            activity.resultTaskRunning = false;
            ZoomFaceBiometricMetrics metrics = activity.faceMetrics;
            metrics.setFaceMap(faceMap);
            metrics.setAuditTrail(auditTrail);
            // The status is success whatever happened in the background step.
            ZoomSessionResult result = new ZoomSessionResult(ZoomSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, metrics);
            result.setAttempts(activity.attemptCount);
            result.setSessionId(ZoomCaptureSession.sessionId);
            // With a session delegate, the result goes to it and the activity waits for a
            // FaceMapCallback callback. Otherwise the session ends at once.
            if (ZoomSessionActivity.faceMapProcessor != null) {
                // faceResultHanded is set so that a later finishSession call does not deliver a
                // second face result.
                activity.faceResultHanded = true;
                activity.sessionResult = result;
                // activity.new builds the inner callback bound to this activity.
                ZoomSessionActivity.faceMapProcessor.processZoomSessionResultWhileZoomWaits(result, activity.new FaceMapCallback());
            } else {
                activity.finishSession(ZoomSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, null);
            }
        }
    }

    /**
     * Starts as FRONT; only onAcceptPicture moves it to BACK here.
     */
    enum IdSide {
        FRONT, BACK
    }
}
