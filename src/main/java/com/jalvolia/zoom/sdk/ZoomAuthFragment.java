/*
 * Runs the face-capture screen. It builds and styles the views, then starts the host activity's
 * capture session and a light monitor through delayed tasks. Capture events reach the inner
 * SessionCallback, which updates the oval, logo and feedback bar and, on success, failure or
 * timeout, ends the session and hands the outcome to the activity. The sessionActive and
 * codeStarted flags and the two semaphores are shared by these paths: finishSession starts at most
 * one background report per onCreate, and the semaphores let callers wait for the oval's exit
 * animation and for that report. onPause cancels handler work and releases the session.
 */
package com.jalvolia.zoom.sdk;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class ZoomAuthFragment extends Fragment implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener, LightSensorMonitor.LowLightListener, Runnable {
    /**
     * One permit, taken by finishSession and released by the Code task when its background run
     * ends, so awaitCodeRelease can wait for the report to be built.
     */
    private Semaphore codeSemaphore;
    /**
     * Set once finishSession passes its guards; every later call returns early.
     */
    private boolean codeStarted;
    Handler mainHandler;
    /**
     * One permit, taken by hideInterface and given back by the oval's animate-out callback, so
     * awaitUiRelease can wait for the exit animation.
     */
    private Semaphore uiSemaphore;
    private Handler pulseHandler;
    LightSensorMonitor lightMonitor;
    private SessionCallback sessionCallback;
    private View instructionsBackground;

    OvalView ovalView;
    ImageView backButton;
    TextView logoText;
    private TextView authReasonText;
    FeedbackView progressBar;
    private ImageView zoomLogo;
    LinearLayout logoContainer;

    private int logoBottomPadding = 30;
    boolean paused = false;
    private boolean layoutDone = false;
    /**
     * Becomes true on the first result whose feedback is not FACE_NOT_FOUND; finishSession does
     * nothing until then, and abort events are logged only when it is set.
     */
    private boolean sessionActive = false;
    /**
     * Makes LockoutTracker record one event per session; onSuccess removes that event and clears
     * the flag.
     */
    private boolean lockoutEventRecorded = false;
    private boolean lightingReady = false;
    /**
     * Guards onGlobalLayout so the back-button scaling runs only on the first layout pass.
     */
    private boolean layoutAdjusted = false;
    private Handler delayHandler;
    /**
     * Last status seen by onResult; null until the first result, and compared against each new
     * status to detect a change.
     */
    ZoomStatus currentFeedback = null;
    /**
     * Whether the hold-steady cue is showing for the current status; reset to false on every
     * status change.
     */
    boolean holdSteady = false;

    /**
     * 12 dp in pixels. At density 2.0 that is 24 px.
     */
    final int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0f, Resources.getSystem().getDisplayMetrics());

    // flag to make sure that the logo isn't over multiply faded in
    boolean logoFaded = false;

    /**
     * The fragment itself, handed to the light monitor so that low light calls onLowLight and
     * switches to dark mode.
     */
    final LightSensorMonitor.LowLightListener listener = this;
    private Runnable pendingRunnable = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.sessionActive = false;
        this.codeStarted = false;
        this.lockoutEventRecorded = false;
        this.lightingReady = false;
        // Both semaphores start with one permit; each wait method takes a permit and hands it
        // straight back, so it only blocks while another path holds it.
        this.codeSemaphore = new Semaphore(1);
        this.uiSemaphore = new Semaphore(1);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ZoomHostActivity hostActivity = (ZoomHostActivity) getActivity();
        // The light monitor is built on the thread pool. Until that finishes, lightMonitor is null,
        // and StartProcessorRunnable then skips starting it.
        Runnable processorInitRunnable = new Runnable() {
            @Override
            public final void run() {
                lightMonitor = new LightSensorMonitor(hostActivity);
            }
        };
        ProcessorInitTask processorInitTask = new ProcessorInitTask(processorInitRunnable);
        // Runs on the shared thread-pool executor, so lightMonitor is filled in later from another
        // thread.
        processorInitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        View fragmentView = inflater.inflate(R.layout.fragment_zoom, container, false);

        ZoomCaptureSession session = (hostActivity != null) ? hostActivity.captureSession : null;
        // Without a capture session the inflated view is returned without binding views, creating
        // handlers or posting the start tasks.
        if (session == null) return fragmentView;
        sessionCallback = new SessionCallback();
        // The reference is kept in sessionCallback because releaseSession needs it to remove the
        // listener again.
        session.addListener(sessionCallback);

        this.logoContainer = fragmentView.findViewById(R.id.zoomLogoContainer);
        this.zoomLogo = fragmentView.findViewById(R.id.zoomLogo);
        this.zoomLogo.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.zoom_logo));
        this.logoText = fragmentView.findViewById(R.id.zoomLogoText);

        String packageName = hostActivity.getPackageName();

        //evaluate the screen scale and adjust the logo text size and image size using it
        float screenScale = ViewStyler.computeScreenScale();

        //adjust the size of the logo
        int newHeight = (int) (40 * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * getResources().getDisplayMetrics().density * screenScale);
        zoomLogo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, newHeight));

        //bottom padding of the logo container
        logoBottomPadding = 12;

        //set the text size and padding
        logoText.setVisibility(View.VISIBLE);
        // setTextSize(float) takes sp, so sizeRatio 1.0 and scale 1.0 give 8 sp.
        logoText.setTextSize(ZoomSDK.currentCustomization.frameCustomization.sizeRatio * 8 * screenScale);
        // A host package name containing that string gets a product label; any other host shows
        // only the version, with a 64-bit suffix when the primary ABI is arm64-v8a.
        if (packageName.contains("com.jalvolia.zoomlogin")) {
            logoText.setText("ZoOm Login v8.0.5");
        } else {
            logoText.setText("v8.0.5" + (Build.CPU_ABI.equals("arm64-v8a") ? " 64-bit" : ""));
        }
        logoContainer.setPadding(0, 0, 0, logoBottomPadding);

        this.ovalView = fragmentView.findViewById(R.id.zoomOval);
        this.instructionsBackground = fragmentView.findViewById(R.id.instructionsBackground);
        this.backButton = fragmentView.findViewById(R.id.backButton);
        this.authReasonText = fragmentView.findViewById(R.id.authReasonText);
        this.progressBar = fragmentView.findViewById(R.id.zoomProgressBar);
        progressBar.initViews();

        //position the feedback bar
        if (progressBar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            // The check only proves margin support; the cast further assumes the bar sits in a
            // RelativeLayout.
            RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
            int topMargin;
            // A top margin of -1 centres the bar with no top margin; any other value is read as
            // dp, e.g. 20 dp at density 2.0 gives 40 px.
            if (ZoomSDK.currentCustomization.feedbackCustomization.topMargin == -1) {
                progressParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                topMargin = 0;
            } else {
                topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ZoomSDK.currentCustomization.feedbackCustomization.topMargin, Resources.getSystem().getDisplayMetrics());
            }
            // The 15 dp side margins apply only when no custom background is set.
            float sideMarginDp = ZoomSDK.currentCustomization.feedbackCustomization.customBackground == null ? 15.0f : 0.0f;
            int sideMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sideMarginDp, Resources.getSystem().getDisplayMetrics());
            progressParams.setMargins(sideMargin, topMargin, sideMargin, 0);
            progressBar.requestLayout();
        }

        this.authReasonText.setTypeface(FontHolder.typeface);
        ViewStyler.applyTextColor(this.authReasonText);

        // mainHandler is bound to the main looper and delayHandler to the calling thread's looper;
        // onPause clears both.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.delayHandler = new Handler();

        this.paused = false;

        // The session start is posted at 20 ms and the monitor start at 85 ms, so the monitor is
        // started after the session.
        this.mainHandler.postDelayed(new SessionCheckRunnable(this, hostActivity), 20);
        this.mainHandler.postDelayed(new StartProcessorRunnable(this), 85);

        this.backButton.setEnabled(true);

        //set back button image
        if (ZoomSDK.currentCustomization.cancelButtonCustomization.location != ZoomCancelButtonCustomization.ButtonLocation.DISABLED) {
            this.backButton.setImageDrawable(ContextCompat.getDrawable(hostActivity, ZoomSDK.currentCustomization.cancelButtonCustomization.customImage));
        }

        //Move the back button if the new location is "TOP_RIGHT"
        switch (ZoomSDK.currentCustomization.cancelButtonCustomization.location) {
            // TOP_RIGHT swaps the start-edge rule for an end-edge rule; other locations not listed
            // keep the layout's placement.
            case TOP_RIGHT:
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                this.backButton.setLayoutParams(layoutParams);
                break;
            case CUSTOM:
                this.backButton.setVisibility(View.GONE);
                break;
            case DISABLED:
                this.backButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // The global-layout callback scales the button once its measured size is known.
        this.backButton.getViewTreeObserver().addOnGlobalLayoutListener(this);
        this.backButton.setOnTouchListener(this);

        this.layoutDone = false;

        // Entry time is capped at 2.5 s, then halved for a short or reduced transition or
        // multiplied by 0.375 otherwise; e.g. 2.0 s gives 1000 ms or 750 ms.
        double transitionTime = Math.min(ZoomSDK.currentCustomization.mainInterfaceEntryTransitionTime, 2.5);
        if (ZoomSDK.currentCustomization.shortEntryTransition || ZoomSDK.currentCustomization.reducedEntryTransition) transitionTime = transitionTime * 0.5;
        else transitionTime = transitionTime * 0.75 * 0.5;
        int transitionTimeMs = (int)(transitionTime * 1000);

        // Both start transparent so ShowUiRunnable can fade them in.
        this.ovalView.setAlpha(0.f);
        backButton.setAlpha(0.f);
        // This handler is not stored, so onPause cannot cancel the reveal; only its delayed logo
        // step checks paused.
        new Handler().postDelayed(new ShowUiRunnable(this), transitionTimeMs);

        this.updateLogoTint();

        // A host already in low-light mode gets the dark styling straight away.
        if (hostActivity.lowLightMode) {
            this.enableDarkMode();
        }

        return fragmentView;
    }

    @Override
    public final Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // Leaving fades from full to zero alpha over 400 ms; entering uses the default animator.
        if (enter == false) {
            return ObjectAnimator.ofFloat(null, "alpha", 1.f, 0.f).setDuration(400);
        } else {
            return super.onCreateAnimator(transit, enter, nextAnim);
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    /**
     * Switches to low-light styling: stops the light monitor, flags the activity, makes the two
     * native calls, then restyles the views through runOnUiThread so they are changed on the UI
     * thread whichever thread called this.
     */
    private void enableDarkMode() {
        if (this.lightMonitor != null) {
            this.lightMonitor.stop();
        }

        final ZoomHostActivity activity = (ZoomHostActivity) getActivity();
        if (activity == null) return;

        activity.lowLightMode = true;
        ZoomNative.s("fnkey_ZOOMSDK_LIGHTINGMODE", 0);
        ZoomNative.e();

        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Read again because the fragment may have lost its activity by the time the UI
                // thread runs this.
                ZoomHostActivity activity = (ZoomHostActivity) getActivity();
                if (activity == null) return;
                activity.applyLowLightMode();
                // With low-light mode enabled, a non-zero low-light image id is used, otherwise
                // the normal cancel image.
                if (ZoomSDK.currentCustomization.lowLightModeEnabled) {
                    backButton.setImageResource(ZoomSDK.currentCustomization.cancelButtonCustomization.customImageLowLight != 0 ? ZoomSDK.currentCustomization.cancelButtonCustomization.customImageLowLight : ZoomSDK.currentCustomization.cancelButtonCustomization.customImage);
                }
                ovalView.setIsDark(true);
                updateLogoTint();
            }
        });
    }

    /**
     * Tints the logo and its text black only when the activity is in low-light mode, the oval is
     * not expanded and low-light mode is enabled in the customization, and white in every other
     * case. The image tint needs API 21, so older devices recolour only the text.
     */
    private void updateLogoTint() {
        ZoomHostActivity activity = (ZoomHostActivity) getActivity();
        if (activity == null) return;

        int desiredColor = android.R.color.white;
        if (activity.lowLightMode && !ovalView.isExpanded() && ZoomSDK.currentCustomization.lowLightModeEnabled) {
            desiredColor = android.R.color.black;
        }
        desiredColor = ContextCompat.getColor(activity, desiredColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            zoomLogo.setImageTintList(ColorStateList.valueOf(desiredColor));
        }
        logoText.setTextColor(desiredColor);
    }

    /**
     * Takes uiSemaphore's permit while the oval animates out; the animate-out callback adds a
     * permit when it ends, so awaitUiRelease blocks until then. With the starting permit free,
     * acquire returns at once, and it blocks only if another caller holds the permit.
     */
    final void hideInterface() {
        ovalView.stopAnimation();
        ovalView.animateOut(
                new Runnable() {
                    @Override
                    public final void run() {
                        uiSemaphore.release();
                    }
                }
        );
        try {
            uiSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        backButton.setVisibility(View.INVISIBLE);
        this.instructionsBackground.setVisibility(View.INVISIBLE);
        this.authReasonText.setVisibility(View.INVISIBLE);
    }

    /**
     * When we pause, we release all the resources
     */
    @Override
    public final void onPause() {
        super.onPause();
        this.paused = true;

        // Clearing the three handlers drops pending session-start, monitor-start, logo-placement
        // and pulse tasks.
        if (this.mainHandler != null) this.mainHandler.removeCallbacksAndMessages(null);
        if (this.delayHandler != null) this.delayHandler.removeCallbacksAndMessages(null);
        if (this.pulseHandler != null) this.pulseHandler.removeCallbacksAndMessages(null);
        this.releaseSession();
    }

    /**
     * Stops the light monitor, lets the host activity release its resources and detaches the session callback.
     */
    private void releaseSession() {
        // lightMonitor is nulled so that enableDarkMode and StartProcessorRunnable skip the stopped
        // monitor.
        if (this.lightMonitor != null) {
            this.lightMonitor.stop();
            this.lightMonitor = null;
        }

        ZoomHostActivity activity = (ZoomHostActivity) getActivity();
        if (activity != null) activity.releaseResources();

        ZoomCaptureSession session = (activity != null) ? activity.captureSession : null;
        if (session != null) {
            session.removeListener(this.sessionCallback);
            this.sessionCallback = null;
        }
    }

    /**
     * Applies one result to the views: a far status while expanded shrinks the oval and re-tints
     * the logo, hold-steady feedback shows the cue, and the bar shows every feedback state. It is
     * synchronized on the fragment, as finishSession is.
     */
    private synchronized void onFeedback(final ZoomStatus status, FeedbackState feedbackState) {
        if (status == ZoomStatus.ZOOM_FAR && this.ovalView.isExpanded()) {
            this.ovalView.shrink();
            this.updateLogoTint();
        }

        if (feedbackState == FeedbackState.HOLD_STEADY) {
            this.ovalView.showHoldSteady();
            this.holdSteady = true;
        }

        progressBar.showFeedback(feedbackState);
    }

    /**
     * Waits up to 2 s for uiSemaphore and hands the permit straight back, so it only marks that
     * the oval's exit animation has ended; on timeout it returns without a permit.
     */
    final void awaitUiRelease() {
        if (uiSemaphore != null) {
            try {
                if (uiSemaphore.tryAcquire(2000, TimeUnit.MILLISECONDS)) {
                    uiSemaphore.release();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Like the cancel path, this only reaches finishSession, which does nothing before the session
     * is active or after a report has started.
     */
    final void onContextSwitch() {
        finishSession(PreviewSize.SessionEndReason.SESSION_CONTEXT_SWITCH);
    }

    final void onUserCancelled() {
        finishSession(PreviewSize.SessionEndReason.USER_CANCELLED);
    }

    /**
     * Starts the one background report for this session, tagged with the end reason. The first
     * call after the session became active wins; calls before that, and all later calls, return
     * early. When reporting is disabled codeStarted is still set, so no later reason starts a
     * report.
     */
    private synchronized void finishSession(final PreviewSize.SessionEndReason reason) {
        if (this.codeStarted || !this.sessionActive) return;
        final ZoomHostActivity hostActivity = (ZoomHostActivity) getActivity();
        if (hostActivity == null) return;

        this.codeStarted = true;
        if (com.jalvolia.zoom.sdk.Code.isReportingEnabled()) {
            try {
                // Held until the Code task releases it at the end of its background run.
                codeSemaphore.acquire();
                // new Handler() needs a looper on the calling thread; the task is started 100 ms
                // later on the thread pool.
                Handler handler = new Handler();
                final ZoomAuthFragment fragment = ZoomAuthFragment.this;
                handler.postDelayed(new Runnable() {
                    private String unusedValue = null;

                    @Override
                    public final void run() {
                        ZoomAsyncTask generateTask = new Code(hostActivity, reason, fragment.codeSemaphore);
                        generateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }, 100);
            } catch (InterruptedException e1) {
                ErrorLogger.log(e1);
            }
        }
    }

    /**
     * Waits up to 5 s for the report task to release codeSemaphore, then gives the permit back; on
     * timeout it returns silently.
     */
    final void awaitCodeRelease() {
        if (codeSemaphore != null) {
            try {
                if (codeSemaphore.tryAcquire(5, TimeUnit.SECONDS)) {
                    codeSemaphore.release();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared end path for timeout and failure: it releases the session, retracts the lockout
     * event, logs an abort if the session was active, starts the report with a timeout or failure
     * reason and tells the activity. Release comes before the isAdded check, so it happens even
     * for a detached fragment.
     */
    final void onSessionEnd(boolean timeout) {
        releaseSession();

        if (!isAdded()) return;
        ZoomHostActivity activity = (ZoomHostActivity) getActivity();
        if (activity == null) return;

        LockoutTracker.retractEvent(activity);

        if (this.sessionActive) {
            EventCache.logEvent(activity, ActionType.SESSION_ABORTED);
        }

        if (timeout) finishSession(PreviewSize.SessionEndReason.USER_TIMED_OUT);
        else finishSession(PreviewSize.SessionEndReason.USER_FAILED);

        // Only the failure branch below uses this metrics object.
        ZoomFaceBiometricMetrics metricsBlob = new ZoomFaceBiometricMetrics();

        if (timeout) {
            activity.onSessionTimeout();
        } else {
            activity.onFaceSessionFinished(false, metricsBlob);
        }
    }

    /**
     * Posted 3 s after the oval expands when pulsating text is enabled; it starts the feedback
     * bar's pulse.
     */
    @Override
    public final void run() {
        this.progressBar.startPulse();
    }

    @Override
    public final void onGlobalLayout() {
        //Set to true so we don't come back if something else causes global layout
        if (!this.layoutAdjusted) {
            this.layoutAdjusted = true;

            // Example: height 100 px and sizeRatio 0.4 give 40, raised to the 50 px floor; screen
            // scale 1.2 makes it 60, under the 100 px cap.
            float oldBackButtonSize = this.backButton.getHeight() * ZoomSDK.currentCustomization.frameCustomization.sizeRatio;

            //Don't let the back button become smaller than half of its height
            float backButtonHeightToSet = oldBackButtonSize < this.backButton.getHeight() / 2.0f ? this.backButton.getHeight() / 2.0f : oldBackButtonSize;

            //evaluate the scale factor of the screen
            float screenScale = ViewStyler.computeScreenScale();

            //scale the size and don't let it exceed the current height
            backButtonHeightToSet = backButtonHeightToSet * screenScale;
            backButtonHeightToSet = (backButtonHeightToSet > this.backButton.getHeight()) ? this.backButton.getHeight() : backButtonHeightToSet;

            RelativeLayout.LayoutParams backButtonParentLayoutParams = (RelativeLayout.LayoutParams) this.backButton.getLayoutParams();
            // Left, top and bottom margins all derive from the current top margin; e.g. 20 px with
            // ratio 1.0 and scale 1.5 gives 30 px each.
            backButtonParentLayoutParams.setMargins((int) (backButtonParentLayoutParams.topMargin * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * screenScale),
                    (int) (backButtonParentLayoutParams.topMargin  * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * screenScale),
                    0,
                    (int) (backButtonParentLayoutParams.topMargin  * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * screenScale));
            // Start and end margins take the newly scaled top margin, 30 px in that example.
            backButtonParentLayoutParams.setMarginStart(backButtonParentLayoutParams.topMargin);
            backButtonParentLayoutParams.setMarginEnd(backButtonParentLayoutParams.topMargin);
            this.backButton.setLayoutParams(backButtonParentLayoutParams);

            // Every side of the padding scales by the same ratio and screen scale.
            this.backButton.setPadding(
                    (int) (this.backButton.getPaddingLeft() * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * screenScale),
                    (int) (this.backButton.getPaddingTop() * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * screenScale),
                    (int) (this.backButton.getPaddingRight() * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * screenScale),
                    (int) (this.backButton.getPaddingBottom() * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * screenScale)
            );

            //Keep the button square.
            this.backButton.getLayoutParams().height = (int) backButtonHeightToSet;
            this.backButton.getLayoutParams().width = (int) backButtonHeightToSet;
            this.backButton.requestLayout();
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            backButton.setAlpha(0.4f);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getX() < 0
                || motionEvent.getX() > backButton.getWidth() + 10
                || motionEvent.getY() < 0
                || motionEvent.getY() > backButton.getHeight() + 10) {
            backButton.setAlpha(1.0f);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            backButton.setAlpha(1.0f);
            // A disabled view no longer passes touches to this listener, so the cancel fires once;
            // onCreateView enables it again.
            backButton.setEnabled(false);
            ZoomHostActivity activity = (ZoomHostActivity) this.getActivity();
            if (activity == null) return false;

            if (sessionActive) {
                EventCache.logEvent(activity, ActionType.SESSION_ABORTED);
            }
            activity.onUserCancel(false);
            return true;
        }
        return true;
    }

    @Override
    public final void onLowLight() {
        enableDarkMode();
    }

    /**
     * Turns capture-session events into fragment updates: results change views and session state,
     * timeout and failure go through onSessionEnd, and success fades the controls and hands the
     * result on.
     */
    final class SessionCallback implements ZoomCaptureSession.ResultListener {
        /**
         * Exposed so ProcessResultRunnable can reach the fragment's main handler.
         */
        final ZoomAuthFragment fragment = ZoomAuthFragment.this;

        @Override
        public final void onResult(ZoomStatus status, FeedbackState feedback) {
            ZoomHostActivity hostActivity = (ZoomHostActivity) getActivity();
            if (!isAdded() || hostActivity == null) return;

            // Fades in the logo text once, on the first hold-steady result while expanded;
            // ShowUiRunnable's logo step resets logoFaded.
            if (ZoomAuthFragment.this.ovalView.isExpanded() && feedback == FeedbackState.HOLD_STEADY && !ZoomAuthFragment.this.logoFaded) {
                ZoomAuthFragment.this.logoText.animate().alpha(1f).setDuration(500).setStartDelay(0);
                ZoomAuthFragment.this.logoFaded = true;
            }

            // The first result with a found face marks the session active, records one lockout
            // event and tells the activity the face session began.
            if (!ZoomAuthFragment.this.sessionActive && feedback != FeedbackState.FACE_NOT_FOUND) {
                ZoomAuthFragment.this.sessionActive = true;
                if (!ZoomAuthFragment.this.lockoutEventRecorded){
                    ZoomAuthFragment.this.lockoutEventRecorded = true;
                    LockoutTracker.recordEvent(hostActivity);
                }
                hostActivity.onFaceSessionStarted();
            }

            // While paused the views are left alone, though the session state above is still
            // updated.
            if (!isAdded() || ZoomAuthFragment.this.paused) return;

            // On a status change after the first, the hold-steady cue is shown if the session is
            // active and it is not already showing; e.g. ZOOM_FAR to ZOOM_CLOSE with no cue calls
            // showHoldSteady, then holdSteady is reset to false for the new status.
            if (ZoomAuthFragment.this.currentFeedback != status) {
                if (ZoomAuthFragment.this.currentFeedback != null) {
                    if (!ZoomAuthFragment.this.holdSteady && ZoomAuthFragment.this.sessionActive) {
                        ZoomAuthFragment.this.ovalView.showHoldSteady();
                        ZoomAuthFragment.this.holdSteady = true;
                    }
                }
                ZoomAuthFragment.this.currentFeedback = status;
                ZoomAuthFragment.this.holdSteady = false;
            }

            // A close status expands a not-yet-expanded oval and re-tints the logo; with pulsating
            // text enabled, this fragment's run() is scheduled 3 s later.
            if (status == ZoomStatus.ZOOM_CLOSE && !ZoomAuthFragment.this.ovalView.isExpanded()) {
                ZoomAuthFragment.this.ovalView.expand();
                ZoomAuthFragment.this.updateLogoTint();
                if (ZoomSDK.currentCustomization.feedbackCustomization.enablePulsatingText) {
                    ZoomAuthFragment.this.pulseHandler = new Handler();
                    ZoomAuthFragment.this.pulseHandler.postDelayed(ZoomAuthFragment.this, 3000);
                }
            }

            ZoomAuthFragment.this.onFeedback(status, feedback);

        }

        @Override
        public final void onTimeout() {
            ZoomAuthFragment.this.onSessionEnd(true);
        }

        @Override
        public final void onSuccess(byte[] bytes) {
            final ZoomHostActivity hostActivity = (ZoomHostActivity) getActivity();
            if (!isAdded() || hostActivity == null) return;
            // The session is released and the lockout event this session recorded is removed
            // before success is logged and the report starts.
            ZoomAuthFragment.this.releaseSession();
            if (lockoutEventRecorded){
                LockoutTracker.removeLastEvent(hostActivity);
                lockoutEventRecorded = false;
            }
            EventCache.logEvent(hostActivity, ActionType.SESSION_SUCCEEDED);

            ZoomAuthFragment.this.finishSession(PreviewSize.SessionEndReason.USER_WAS_SUCCESSFUL);
            if (!ZoomAuthFragment.this.holdSteady && ZoomAuthFragment.this.sessionActive) {
                ZoomAuthFragment.this.ovalView.showHoldSteady();
                ZoomAuthFragment.this.holdSteady = true;
            }

            // Fades the logo, bar and cancel button over 400 ms while lifting the bar by half its
            // height in integer pixels; e.g. a 61 px bar moves up 30 px.
            AnimatorSet zoomOut = new AnimatorSet().setDuration(400);
            zoomOut.playTogether(
                    ObjectAnimator.ofFloat(ZoomAuthFragment.this.logoContainer, View.ALPHA, 0.f),
                    ObjectAnimator.ofFloat(ZoomAuthFragment.this.progressBar, View.ALPHA, 0.f),
                    ObjectAnimator.ofFloat(ZoomAuthFragment.this.backButton, View.ALPHA, 0.f),
                    ObjectAnimator.ofFloat(ZoomAuthFragment.this.progressBar, View.TRANSLATION_Y, -ZoomAuthFragment.this.progressBar.getHeight()/2)
            );
            zoomOut.start();

            Runnable processResult = new ProcessResultRunnable(this, hostActivity, bytes);
            // run() is called directly on this thread; it only posts the result to the main
            // handler.
            processResult.run();
        }

        @Override
        public final void onFailure() {
            final ZoomHostActivity hostActivity = (ZoomHostActivity) getActivity();
            if (!isAdded() || hostActivity == null) return;

            // Failure is logged here, and onSessionEnd then also logs an abort if the session had
            // become active.
            EventCache.logEvent(hostActivity, ActionType.SESSION_FAILED);
            ZoomAuthFragment.this.onSessionEnd(false);
        }
    }

    /**
     * ZoomAsyncTask that builds the session report and sends it on a background thread.
     */
    static final class Code extends ZoomAsyncTask {
        private PreviewSize.SessionEndReason sessionEndReason;
        private String token;
        private Semaphore doneSemaphore;

        Code(Context context, PreviewSize.SessionEndReason sessionEndReason, Semaphore doneSemaphore) {
            super(context);
            this.sessionEndReason = sessionEndReason;
            this.token = null;
            this.doneSemaphore = doneSemaphore;
        }

        @Override
        final void runInBackground() {
            // Every reason except a user cancel drops this thread to lowest priority.
            if (sessionEndReason != PreviewSize.SessionEndReason.USER_CANCELLED) {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
            }
            Context context = appContext;

            Boolean isIOCodeRequired = true;
            PreviewSize.SessionEndReason sessionEndReason = this.sessionEndReason;

            if (com.jalvolia.zoom.sdk.Code.isReportingEnabled()) {
                String pubKeyBase64 = ZoomNative.j(com.jalvolia.zoom.sdk.Code.getLevel());
                if (!pubKeyBase64.equals("") || !"".equals("")) {
                    boolean isLowLight = ZoomNative.i();
                    LivenessResult livenessResult = ZoomNative.getLivenessState();
                    // The entries are chosen by processing status, end reason, lighting mode and
                    // liveness state, plus four fixed ones.
                    ArrayList<String> clientIDStringSet = new ArrayList<>();

                    clientIDStringSet.add(ReportBuilder.decode(EncodedStrings.valueL));
                    clientIDStringSet.add(ReportBuilder.decode(EncodedStrings.valueH));

                    // Example: a user cancel without completed processing adds C, O, then N, G,
                    // one lighting entry and one liveness entry, eight entries with L and H.
                    ZoomStatus zoomStatus = ZoomNative.getProcessingStatus();
                    if (zoomStatus == ZoomStatus.PROCESSING_COMPLETE_SUCCESS) {
                        clientIDStringSet.add(ReportBuilder.decode(EncodedStrings.valueF));
                    } else if (zoomStatus == ZoomStatus.PROCESSING_COMPLETE_TIMED_OUT) {
                        clientIDStringSet.add(ReportBuilder.decode(EncodedStrings.valueI));
                    } else {
                        if (sessionEndReason == PreviewSize.SessionEndReason.USER_CANCELLED) {
                            clientIDStringSet.add(ReportBuilder.decode(EncodedStrings.valueC));
                        } else {
                            clientIDStringSet.add(ReportBuilder.decode(EncodedStrings.valueD));
                        }
                        if (isIOCodeRequired) {
                            clientIDStringSet.add(ReportBuilder.decode(EncodedStrings.valueO));
                        }
                        if (sessionEndReason == PreviewSize.SessionEndReason.SESSION_CONTEXT_SWITCH) {
                            clientIDStringSet.add(ReportBuilder.decode(EncodedStrings.valueA));
                        }
                    }

                    clientIDStringSet.add(ReportBuilder.decode(EncodedStrings.valueN));
                    clientIDStringSet.add(ReportBuilder.decode(EncodedStrings.valueG));

                    if (isLowLight) {
                        clientIDStringSet.add(ReportBuilder.decode(EncodedStrings.valueJ));
                    } else {
                        clientIDStringSet.add(ReportBuilder.decode(EncodedStrings.valueM));
                    }

                    if (livenessResult == LivenessResult.LIVENESS_UNDETERMINED) {
                        clientIDStringSet.add(ReportBuilder.decode(EncodedStrings.valueE));
                    } else if (livenessResult == LivenessResult.LIVENESS_NOT_CALCULATED) {
                        clientIDStringSet.add(ReportBuilder.decode(EncodedStrings.valueB));
                    } else {
                        clientIDStringSet.add(ReportBuilder.decode(EncodedStrings.valueK));
                    }

                    // The payload combines the key, the entries and the capture session's flow and
                    // session ids.
                    EncryptedPayload payload = new EncryptedPayload(pubKeyBase64,
                            clientIDStringSet, null, "", ZoomCaptureSession.flowId, ZoomCaptureSession.sessionId);

                    context = context.getApplicationContext().getApplicationContext();
                    ReportBuilder task = new ReportBuilder(context, payload, false);
                    // Sending runs on its own minimum-priority thread, so the semaphore below is
                    // released without waiting for the send.
                    Thread t = new ReportThread(task);
                    t.setPriority(Thread.MIN_PRIORITY);
                    t.start();
                }
            }
            doneSemaphore.release();
        }
    }
}
