/*
 * Runs the guidance screens shown before face capture. While camera permission is missing, it
 * shows a camera-permission prompt. Once permission is granted, it shows an optional face-angle
 * screen and an optional ready screen with an oval, as ZoomSDK.currentCustomization selects.
 * onViewReady shows a generic content fragment and posts run, which either fills that fragment in
 * as the permission screen or jumps to the first enabled guidance screen. onActionAnimated and
 * onPermissionGranted use stage to pick the next screen. One shared Handler carries a 60-second
 * timeout that cancels the session, and each path that calls onPreEnrollDone clears that handler
 * first.
 */
package com.jalvolia.zoom.sdk;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

/**
 * Also acts as the Runnable that onViewReady posts, so run does the setup that needs the content
 * fragments' views.
 */
public final class CameraPermissionFragment extends AbstractZoomDialogFragment implements Runnable {

    private Handler handler;

    /**
     * Starts from the host's argument and becomes GRANTED only in onPermissionGranted. Any other
     * value keeps the permission screen and sends the action and back buttons to permission
     * handling.
     */
    private ZoomHostActivity.PermissionState permissionStatus;

    private FeedbackCenterContentFragment genericFragment;

    private FeedbackCenterContentFragment faceAngleFragment;

    private FeedbackCenterContentFragment readyFragment;

    /**
     * Shows which screen is up: 0 is the generic or permission screen, 1 is face angle and 2 is
     * ready. It can pass 2: from stage 1 with the ready screen off, onActionAnimated raises it
     * twice, to 3.
     */
    private int stage = 0;

    private Object activeOverlay;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt returns 0 for a missing key, so an absent argument picks the first
        // constant; a stored value outside the enum's range throws.
        this.permissionStatus = ZoomHostActivity.PermissionState.values()[getArguments().getInt("PERMISSIONS_STATUS")];
        // The timeout starts as soon as the fragment exists, before any screen is visible.
        scheduleTimeout();
        this.genericFragment = FeedbackCenterContentFragment.newInstance("", "", FeedbackCenterContentFragment.ScreenType.GENERIC);
        this.faceAngleFragment = FeedbackCenterContentFragment.newInstance(getResources().getString(R.string.zoom_instructions_header_face_angle), "", FeedbackCenterContentFragment.ScreenType.FACE_ANGLE);
        // This instance is replaced in run by one built with the oval view's measured width and
        // height.
        this.readyFragment = FeedbackCenterContentFragment.newInstance(getResources().getString(R.string.zoom_instructions_header_ready), getResources().getString(R.string.zoom_instructions_message_ready), FeedbackCenterContentFragment.ScreenType.READY_OVAL);
        this.faceAngleFragment.showBranding = true;
    }

    @Override
    final void initViews() {
        super.initViews();
        // The foreground stays hidden until run fades it in over 500 ms, so content is not seen
        // before run sets it.
        this.foregroundLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void onViewReady() {
        this.skipGuidanceView.setVisibility(View.GONE);
        getFragmentManager().beginTransaction().setCustomAnimations(R.animator.zoom_no_delay_fade_in, 0).replace(R.id.centerContentFrameLayout, this.genericFragment).commitAllowingStateLoss();
        if (this.handler == null) {
            this.handler = new Handler();
        }
        // run reads the generic fragment's views and the oval size, so it is posted after the
        // replace transaction is queued instead of being called here.
        this.handler.post(this);
        this.centerContentView.setVisibility(View.GONE);
        ViewStyler.applyPrimaryBackground(this.backgroundLayout);
    }

    /**
     * Posts a cancel 60 000 ms later, first creating the handler if an earlier clear left it null.
     * Any removeCallbacksAndMessages(null) on this handler drops the timeout along with a pending
     * run.
     */
    private void scheduleTimeout() {
        if (this.handler == null) {
            this.handler = new Handler();
        }
        this.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // Both buttons are disabled before cancelling, so no further step can start from a
                // click.
                CameraPermissionFragment.this.actionButton.setEnabled(false);
                CameraPermissionFragment.this.backButton.setEnabled(false);
                ZoomHostActivity zoomHostActivity = (ZoomHostActivity) CameraPermissionFragment.this.getActivity();
                if (zoomHostActivity != null) {
                    zoomHostActivity.onUserCancel(false);
                }
            }
        }, 60000);
    }

    /**
     * Dims the background to 0.7 over 1000 ms after a 500 ms delay and arms the buttons for
     * guidance. Only with animateContentChange does it swap in the face-angle fragment and raise
     * stage, e.g. from 0 to 1.
     */
    private void advanceScreen(boolean animateContentChange) {
        this.backgroundLayout.animate().alpha(0.7f).setDuration(1000).setStartDelay(500);
        if (animateContentChange) {
            getFragmentManager().beginTransaction().setCustomAnimations(R.animator.zoom_no_delay_fade_in, 0).replace(R.id.centerContentFrameLayout, this.faceAngleFragment).commitAllowingStateLoss();
            this.stage++;
        }
        this.actionButton.setText(R.string.zoom_action_continue);
        this.actionButton.setEnabled(true);
        this.backButton.setEnabled(true);
        this.skipGuidanceButton.setEnabled(false);
    }

    final void onPermissionGranted() {
        scheduleTimeout();
        this.permissionStatus = ZoomHostActivity.PermissionState.GRANTED;
        // With both guidance screens off there is nothing left to show, so the timeout is dropped
        // and the session finishes after a 300 ms fade.
        if (!ZoomSDK.currentCustomization.showFaceAngleScreen && !ZoomSDK.currentCustomization.showReadyScreen) {
            if (this.handler != null) {
                this.handler.removeCallbacksAndMessages(null);
                this.handler = null;
            }
            fadeOutAndRun(new Runnable() {
                @Override
                public final void run() {
                    ZoomHostActivity zoomHostActivity = (ZoomHostActivity) CameraPermissionFragment.this.getActivity();
                    if (zoomHostActivity != null) {
                        zoomHostActivity.onPreEnrollDone();
                    }
                }
            }, 300);
            return;
        }
        int textColor = ZoomSDK.currentCustomization.guidanceCustomization.buttonTextNormalColor;
        // A color of 0 counts as unset and leaves the button's current text color.
        if (textColor != 0) {
            this.actionButton.setTextColor(textColor);
        }
        // Without the face angle screen, the ready screen follows at once, as from stage 0.
        advanceScreen(ZoomSDK.currentCustomization.showFaceAngleScreen);
        if (!ZoomSDK.currentCustomization.showFaceAngleScreen) {
            onActionAnimated();
        }
    }

    /**
     * Counts NOT_GRANTED and every other non-GRANTED state alike; onActionAnimated and run tell
     * them apart.
     */
    private boolean isPermissionNotGranted() {
        return this.permissionStatus != ZoomHostActivity.PermissionState.GRANTED;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Dropping the handler stops the timeout and a pending run while paused; scheduleTimeout
        // can build a new handler later.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.genericFragment = null;
        this.faceAngleFragment = null;
    }

    @Override
    protected final void onBackClicked() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        // Not granted means the host hears a camera denial, with no analytics event. After a
        // grant, the session is logged and cancelled instead.
        this.activeOverlay = null;
        ZoomHostActivity zoomHostActivity = (ZoomHostActivity) getActivity();
        if (zoomHostActivity != null) {
            if (isPermissionNotGranted()) {
                zoomHostActivity.onCameraPermissionDenied();
                return;
            }
            AnalyticsLogger.logEvent("Pre-enroll Cancelled", null);
            zoomHostActivity.onUserCancel(false);
        }
    }

    @Override
    protected final void onActionConfirmed() {
        ZoomHostActivity zoomHostActivity = (ZoomHostActivity) getActivity();
        if (zoomHostActivity != null) {
            // Before a grant, the action button asks for permission again and the session stays
            // open.
            if (isPermissionNotGranted()) {
                zoomHostActivity.requestCameraPermission();
                return;
            }
            if (this.handler != null) {
                this.handler.removeCallbacksAndMessages(null);
                this.handler = null;
            }
            fadeOutAndRun(new Runnable() {
                @Override
                public final void run() {
                    ZoomHostActivity zoomHostActivity = (ZoomHostActivity) CameraPermissionFragment.this.getActivity();
                    if (zoomHostActivity != null) {
                        zoomHostActivity.onPreEnrollDone();
                    }
                }
            }, 300);
        }
    }

    @Override
    protected final void onSkipGuidance() {
    }

    /**
     * Finishing path for when the ready screen is off. It clears the shared handler, then fades
     * for 300 ms and reports pre-enroll done.
     */
    private void proceedAfterDelay() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        fadeOutAndRun(new Runnable() {
            @Override
            public final void run() {
                ZoomHostActivity zoomHostActivity = (ZoomHostActivity) CameraPermissionFragment.this.getActivity();
                if (zoomHostActivity != null) {
                    zoomHostActivity.onPreEnrollDone();
                }
            }
        }, 300);
    }

    @Override
    protected final void onActionAnimated() {
        ZoomHostActivity zoomHostActivity = (ZoomHostActivity) getActivity();
        if (zoomHostActivity != null) {
            if (isPermissionNotGranted()) {
                // NOT_GRANTED can still be asked for in-app. The other non-granted state opens
                // this app's system settings page and reports the denial, since it cannot be
                // requested here.
                if (this.permissionStatus == ZoomHostActivity.PermissionState.NOT_GRANTED) {
                    if (this.handler != null) {
                        this.handler.removeCallbacksAndMessages(null);
                        this.handler = null;
                    }
                    zoomHostActivity.requestCameraPermission();
                    return;
                }
                Intent appDetailsIntent = new Intent();
                appDetailsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                appDetailsIntent.setData(Uri.fromParts("package", zoomHostActivity.getPackageName(), null));
                zoomHostActivity.startActivity(appDetailsIntent);
                zoomHostActivity.onCameraPermissionDenied();
                return;
            }
            // Trace with face angle off and ready on, from stage 0: stage goes to 1, the ready
            // branch runs in the same call, and the final increment leaves 2. With face angle on,
            // stage 0 shows face angle and ends at 1.
            if (this.stage < 2) {
                // A local handler, not the shared one, so clearing the shared handler does not
                // cancel the button updates queued here.
                Handler timedHandler = new Handler();
                if (this.stage == 0) {
                    if (ZoomSDK.currentCustomization.showFaceAngleScreen) {
                        getFragmentManager().beginTransaction().setCustomAnimations(R.animator.zoom_enter_right_slow, R.animator.zoom_exit_left_slow).replace(R.id.centerContentFrameLayout, this.faceAngleFragment, "centerContentFrameLayout").commitAllowingStateLoss();
                    } else {
                        this.stage++;
                    }
                }
                if (this.stage == 1) {
                    if (ZoomSDK.currentCustomization.showReadyScreen) {
                        getFragmentManager().beginTransaction().setCustomAnimations(R.animator.zoom_enter_right_slow, R.animator.zoom_exit_left_slow).replace(R.id.centerContentFrameLayout, this.readyFragment, "centerContentFrameLayout").commitAllowingStateLoss();
                        this.readyScreenOvalView.animate().alpha(1.0f).setDuration(500).setStartDelay(0).setInterpolator(new DecelerateInterpolator());
                        // run placed the oval 3000 px to the right, so this 800 ms slide brings it
                        // back to 0 alongside the ready fragment.
                        this.readyScreenOvalView.animate().translationXBy(-3000.0f).setDuration(800).setStartDelay(0).setInterpolator(new DecelerateInterpolator());
                        timedHandler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                // The label becomes the "ready" text only after the 900 ms delay,
                                // by which point the 800 ms slide has ended.
                                CameraPermissionFragment.this.actionButton.setText(R.string.zoom_action_im_ready);
                            }
                        }, 900);
                    } else {
                        this.stage++;
                        proceedAfterDelay();
                    }
                }
                timedHandler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        CameraPermissionFragment.this.backButton.setEnabled(true);
                        CameraPermissionFragment.this.actionButton.setEnabled(true);
                        int textColor = ZoomSDK.currentCustomization.guidanceCustomization.buttonTextNormalColor;
                        if (textColor != 0) {
                            CameraPermissionFragment.this.actionButton.setTextColor(textColor);
                        }
                    }
                }, 900);
            } else {
                // From stage 2 on, the guidance screens are done and the superclass handles the
                // action.
                super.onActionAnimated();
            }
            // This increment runs after the branches above, even when a branch already raised
            // stage in this call.
            this.stage++;
        }
    }

    @Override
    public final void run() {
        // Starts the oval off-screen to the right, so a later slide or the ready-only path can
        // bring it into view.
        this.readyScreenOvalView.setTransparentBackground();
        this.readyScreenOvalView.setTranslationX(3000.0f);
        // Built here because the oval only has a width and height once its view has been laid out.
        this.readyFragment = FeedbackCenterContentFragment.newInstanceWithOval(getResources().getString(R.string.zoom_instructions_header_ready), getResources().getString(R.string.zoom_instructions_message_ready), FeedbackCenterContentFragment.ScreenType.READY_OVAL, this.readyScreenOvalView.getOvalWidth(), this.readyScreenOvalView.getOvalHeight());
        this.genericFragment.preEnrollHeader.setVisibility(View.VISIBLE);
        this.genericFragment.dialogText1.setVisibility(View.VISIBLE);
        if (isPermissionNotGranted()) {
            this.backgroundLayout.setAlpha(1.0f);
            // Resource id 0 means no image is configured, so the image view is hidden.
            if (ZoomSDK.currentCustomization.guidanceCustomization.images.cameraPermissionsScreenImage != 0) {
                this.genericFragment.zoomDialogImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), ZoomSDK.currentCustomization.guidanceCustomization.images.cameraPermissionsScreenImage));
                this.genericFragment.zoomDialogImage.setVisibility(View.VISIBLE);
            } else {
                this.genericFragment.zoomDialogImage.setVisibility(View.GONE);
            }
            this.genericFragment.zoomIconLayout.setVisibility(View.VISIBLE);
            this.genericFragment.preEnrollHeader.setText(R.string.zoom_camera_permission_header);
            this.genericFragment.setTextFromResource(R.string.zoom_camera_permission_message_enroll);
            // The label matches what onActionAnimated will do: request permission, or open
            // settings for the other non-granted state.
            if (this.permissionStatus == ZoomHostActivity.PermissionState.NOT_GRANTED) {
                this.actionButton.setText(R.string.zoom_camera_permission_enable_camera);
            } else {
                this.actionButton.setText(R.string.zoom_camera_permission_launch_settings);
            }
        } else if (ZoomSDK.currentCustomization.showFaceAngleScreen) {
            getFragmentManager().beginTransaction().setCustomAnimations(R.animator.zoom_no_delay_fade_in, 0).replace(R.id.centerContentFrameLayout, this.faceAngleFragment).commitAllowingStateLoss();
            // Set directly because face angle is shown without the transition from stage 0, so the
            // next action goes on to ready.
            this.stage = 1;
            advanceScreen(false);
        } else if (!ZoomSDK.currentCustomization.showReadyScreen) {
            proceedAfterDelay();
            return;
        } else {
            getFragmentManager().beginTransaction().setCustomAnimations(R.animator.zoom_no_delay_fade_in, 0).replace(R.id.centerContentFrameLayout, this.readyFragment).commitAllowingStateLoss();
            this.readyScreenOvalView.setTranslationX(0.0f);
            this.readyScreenOvalView.animate().alpha(1.0f).setDuration(700).setStartDelay(0).setInterpolator(new DecelerateInterpolator());
            // Jumps straight to 2 because the ready screen is already up, so the next action goes
            // to the superclass.
            this.stage = 2;
            advanceScreen(false);
        }
        // Every path but the early return reaches this 500 ms fade-in from alpha 0 to 1.
        this.foregroundLayout.setVisibility(View.VISIBLE);
        ObjectAnimator anim = ObjectAnimator.ofFloat(this.foregroundLayout, View.ALPHA, new float[]{0.0f, 1.0f});
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(500);
        animSet.play(anim);
        animSet.start();
    }
}
