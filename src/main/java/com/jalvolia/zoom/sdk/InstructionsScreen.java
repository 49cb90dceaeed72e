/*
 * Walks the user through up to four retry guidance screens in a dialog, then reports the outcome
 * to the host activity: an ideal-image placeholder, face angle, lighting, and a ready screen with
 * an oval. onCreate builds the content fragments, adds the first enabled screen and sets stage to
 * that screen's position. onViewReady decides whether skipping is offered and rebuilds the ready
 * screen with the measured oval size. Each confirm or skip runs onActionConfirmed, which swaps in
 * the next enabled screen and advances stage, fading out to onRetryInstructionsDone after the
 * ready step. A back press or the one-minute handler timeout reports onRetryInstructionsCancelled
 * instead.
 */
package com.jalvolia.zoom.sdk;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.Arrays;

public final class InstructionsScreen extends AbstractZoomDialogFragment implements Runnable {
    private BlankContentFragment blankFragment;
    private FeedbackCenterContentFragment genericFragment;
    private FeedbackCenterContentFragment lightingFragment;
    private FeedbackCenterContentFragment faceAngleFragment;
    /**
     * Package-visible and replaced in onViewReady by a copy that carries the oval's measured width
     * and height.
     */
    FeedbackCenterContentFragment readyFragment;
    /**
     * Holds the pending one-minute timeout and the oval setup post; nulled in onPause, on back and
     * on finishing, so later code checks it for null.
     */
    private Handler handler;
    /**
     * Position of the screen now showing: 0 ideal image (blank placeholder), 1 face angle, 2
     * lighting, 3 ready; any value of 3 or more after a confirm means finished.
     */
    private int stage = 0;
    /**
     * Count of the four screen flags that are on; it decides whether skipping is offered.
     */
    private int enabledCount = 0;
    /**
     * Set by onSkipGuidance so that onActionConfirmed jumps to the ready step.
     */
    private boolean isSkipped;
    private boolean retryWarning;
    private boolean isZoomTimeout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.enterAnimator = ObjectAnimator.ofFloat(null, "alpha", 0f, 1f).setDuration(700);
        this.handler = new Handler();
        // Leaves the instructions automatically after one minute.
        this.handler.postDelayed(this, 60000);
        Bundle b = getArguments();
        this.retryWarning = b.getBoolean("RetryWarningFlag");
        this.isZoomTimeout = b.getBoolean("zoomTimeout");
        this.genericFragment = FeedbackCenterContentFragment.newInstance("", "", FeedbackCenterContentFragment.ScreenType.GENERIC);
        this.blankFragment = new BlankContentFragment();
        this.lightingFragment = FeedbackCenterContentFragment.newInstance(getResources().getString(R.string.zoom_instructions_header_lighting), "", FeedbackCenterContentFragment.ScreenType.LIGHTING);
        this.faceAngleFragment = FeedbackCenterContentFragment.newInstance(getResources().getString(R.string.zoom_instructions_header_face_angle), "", FeedbackCenterContentFragment.ScreenType.FACE_ANGLE);
        this.readyFragment = FeedbackCenterContentFragment.newInstance(getResources().getString(R.string.zoom_instructions_header_ready), getResources().getString(R.string.zoom_instructions_message_ready), FeedbackCenterContentFragment.ScreenType.READY_OVAL);
        // The native grid is copied into nested lists; here only the number of rows matters, since
        // an empty grid skips the ideal-image step.
        ZoomImage[][] grids = ZoomNative.getImageGrid();
        ArrayList<ArrayList<ZoomImage>> imageGrid2D = new ArrayList<>();
        for (int i = 0; i < grids.length; ++i) {
            imageGrid2D.add(new ArrayList<>(Arrays.asList(grids[i])));
        }
        boolean doImageStep = ZoomSDK.currentCustomization.showRetryIdealImageScreen;
        // The ideal-image step shows a blank fragment and keeps stage 0, so the first confirm
        // tests the face angle screen. If no flag is on, nothing is added and stage stays 0.
        if ((imageGrid2D.size() != 0) && doImageStep) {
            getFragmentManager().beginTransaction().setCustomAnimations(R.animator.zoom_no_delay_fade_in, 0).add(R.id.centerContentFrameLayout, blankFragment).commitAllowingStateLoss();
        } else if (ZoomSDK.currentCustomization.showRetryFaceAngleScreen) {
            getFragmentManager().beginTransaction().setCustomAnimations(R.animator.zoom_no_delay_fade_in, 0).add(R.id.centerContentFrameLayout, faceAngleFragment).commitAllowingStateLoss();
            // Face angle is screen 1, so the next confirm starts at the lighting block.
            this.stage = 1;
        } else if (ZoomSDK.currentCustomization.showRetryLightingScreen) {
            getFragmentManager().beginTransaction().setCustomAnimations(R.animator.zoom_no_delay_fade_in, 0).add(R.id.centerContentFrameLayout, lightingFragment).commitAllowingStateLoss();
            this.stage = 2;
        } else if (ZoomSDK.currentCustomization.showReadyScreen) {
            getFragmentManager().beginTransaction().setCustomAnimations(R.animator.zoom_no_delay_fade_in, 0).add(R.id.centerContentFrameLayout, readyFragment).commitAllowingStateLoss();
            // The ready screen starts the flow; onViewReady checks stage 3 to show the sized oval
            // at once.
            this.stage = 3;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.handler != null) {
            // Drops the timeout and the oval post, so neither fires while the dialog is not in
            // front.
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    @Override
    protected final void onViewReady() {
        this.centerContentView.setVisibility(View.GONE);
        this.actionButton.setText(R.string.zoom_action_ok);
        ViewStyler.applyPrimaryBackground(this.backgroundLayout);
        this.backgroundLayout.setAlpha(0.7f);
        // Order matches the stage numbering; the loop only counts them.
        boolean[] screenFlags = new boolean[]{ZoomSDK.currentCustomization.showRetryIdealImageScreen, ZoomSDK.currentCustomization.showRetryFaceAngleScreen, ZoomSDK.currentCustomization.showRetryLightingScreen, ZoomSDK.currentCustomization.showReadyScreen};

        for(int i = 0; i < screenFlags.length; ++i) {
            if (screenFlags[i]) {
                ++this.enabledCount;
            }
        }

        // Skipping is offered only when at least three of the four screens are on. For example,
        // with face angle and ready on, enabledCount is 2 and the skip control is hidden and
        // disabled.
        if (this.enabledCount < 3) {
            this.skipGuidanceView.setVisibility(View.GONE);
            this.skipGuidanceButton.setEnabled(false);
            this.isSkipped = false;
        } else {
            this.skipGuidanceView.setVisibility(View.VISIBLE);
            this.skipGuidanceButton.setEnabled(true);
        }
        final InstructionsScreen self = this;
        // Posted rather than run inline, so the oval's width and height are read on a later pass
        // of the main looper instead of during this call.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                self.readyFragment = FeedbackCenterContentFragment.newInstanceWithOval(self.getResources().getString(R.string.zoom_instructions_header_ready), self.getResources().getString(R.string.zoom_instructions_message_ready), FeedbackCenterContentFragment.ScreenType.READY_OVAL, self.readyScreenOvalView.getOvalWidth(), self.readyScreenOvalView.getOvalHeight());
                self.readyScreenOvalView.setTransparentBackground();
                // With the ready screen first, the sized fragment replaces the one added in
                // onCreate and the oval fades in here.
                if (self.stage == 3) {
                    self.getFragmentManager().beginTransaction().setCustomAnimations(R.animator.zoom_no_delay_fade_in, 0).replace(R.id.centerContentFrameLayout, self.readyFragment).commitAllowingStateLoss();
                    self.readyScreenOvalView.animate().alpha(1.0f).setDuration(700).setInterpolator(new DecelerateInterpolator());
                } else {
                    // Otherwise the oval is parked 3000 px to the right; the ready step in
                    // onActionConfirmed slides it back by the same amount.
                    self.readyScreenOvalView.setTranslationX(3000.0f);
                }
            }
        });
    }

    @Override
    protected final void onBackClicked() {
        ZoomHostActivity controllerActivity = (ZoomHostActivity)this.getActivity();
        if (controllerActivity != null) {
            // Passes on the zoomTimeout argument read in onCreate.
            controllerActivity.onRetryInstructionsCancelled(this.isZoomTimeout);
        }

        // Removes the pending timeout so run() cannot report a second cancellation.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    @Override
    protected final void onActionConfirmed() {
        // The stage blocks fall through in order. Each one either shows its screen or bumps stage
        // so the next block tests the next screen. The final increment then moves past the screen
        // just shown.
        // Example: stage 0 with face angle off and lighting on goes 0 to 1, shows lighting, and
        // ends at 2.
        final InstructionsScreen self;
        FeedbackCenterContentFragment fragment;
        if (this.stage == 0) {
            if (ZoomSDK.currentCustomization.showRetryFaceAngleScreen) {
                fragment = this.faceAngleFragment;
                this.getFragmentManager().beginTransaction().setCustomAnimations(R.animator.zoom_enter_right_slow, R.animator.zoom_exit_left_slow).replace(R.id.centerContentFrameLayout, fragment, "centerContentFrameLayout").commitAllowingStateLoss();
            } else {
                ++this.stage;
            }
        }

        if (this.stage == 1) {
            if (ZoomSDK.currentCustomization.showRetryLightingScreen) {
                fragment = this.lightingFragment;
                this.getFragmentManager().beginTransaction().setCustomAnimations(R.animator.zoom_enter_right_slow, R.animator.zoom_exit_left_slow).replace(R.id.centerContentFrameLayout, fragment, "centerContentFrameLayout").commitAllowingStateLoss();
            } else {
                ++this.stage;
            }

            // The skip control fades out once the flow moves past the face angle step.
            this.skipGuidanceView.animate().alpha(0f).setDuration(500).setStartDelay(0).setInterpolator(new DecelerateInterpolator());
        }

        // A skip jumps to the ready step from any stage, with stage forced to 2 so the final
        // increment leaves 3. If the ready screen is off, stage goes to 3 and the flow finishes in
        // the next block.
        if (this.stage == 2 || this.isSkipped) {
            this.stage = 2;
            if (ZoomSDK.currentCustomization.showReadyScreen) {
                this.isSkipped = false;
                fragment = this.readyFragment;
                this.getFragmentManager().beginTransaction().setCustomAnimations(R.animator.zoom_enter_right_slow, R.animator.zoom_exit_left_slow).replace(R.id.centerContentFrameLayout, fragment, "centerContentFrameLayout").commitAllowingStateLoss();
                this.readyScreenOvalView.animate().alpha(1.0f).setDuration(500).setStartDelay(0).setInterpolator(new DecelerateInterpolator());
                // Undoes the 3000 px offset set in onViewReady, sliding the oval in beside the
                // entering fragment.
                this.readyScreenOvalView.animate().translationXBy(-3000.0f).setDuration(800).setStartDelay(0).setInterpolator(new DecelerateInterpolator());
            } else {
                ++this.stage;
            }
        }

        if (this.stage >= 3) {
            // A quarter of the entry transition time, turned into milliseconds: a value of 2.0
            // gives 500.
            int fadeOutDuration = (int) (ZoomSDK.currentCustomization.mainInterfaceEntryTransitionTime * 0.25 * 1000.0);
            // Clears the timeout so it cannot report a cancellation after completion.
            if (!(this.handler == null)) {
                this.handler.removeCallbacksAndMessages(null);
                this.handler = null;
            }
            self = this;
            this.fadeOutAndRun(new Runnable() {
                @Override
                public final void run() {
                    ZoomHostActivity controllerActivity = (ZoomHostActivity)self.getActivity();
                    if (controllerActivity != null) {
                        controllerActivity.onRetryInstructionsDone();
                    }
                }
            }, fadeOutDuration);
        } else {
            self = this;
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public final void run() {
                    self.backButton.setEnabled(true);
                    self.actionButton.setEnabled(true);
                    self.skipGuidanceButton.setEnabled(true);
                    if (ZoomSDK.currentCustomization.guidanceCustomization.buttonTextNormalColor != 0) {
                        self.actionButton.setTextColor(ZoomSDK.currentCustomization.guidanceCustomization.buttonTextNormalColor);
                    }
                }
            }, 900L);
        }
        // Runs on every path, moving stage from the block that acted to the screen now showing.
        ++this.stage;
    }

    @Override
    protected final void onSkipGuidance() {
        this.isSkipped = true;
        this.skipGuidanceView.setVisibility(View.GONE);
        // Reuses the confirm path, where isSkipped selects the ready step.
        this.onActionConfirmed();
    }

    @Override
    public final void run() {
        ZoomHostActivity controllerActivity = (ZoomHostActivity)this.getActivity();
        if (controllerActivity != null) {
            controllerActivity.onRetryInstructionsCancelled(this.isZoomTimeout);
        }
    }
}
