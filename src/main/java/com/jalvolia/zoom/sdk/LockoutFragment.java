/*
 * Shows a lockout countdown until a stored end time passes, then lets the user retry. onCreate
 * reads the end time and an after-zoom flag from the fragment arguments, and onCreateView hides
 * the action button. onViewReady starts a one-second CountDownTimer that writes mm:ss into the
 * secondary text; when it finishes it shows the unlocked image, fades in the button and posts a
 * one-minute delayed back press on a Handler. The timer and handler are shared fields, and
 * onPause, back and action each clear any pending handler callback.
 */
package com.jalvolia.zoom.sdk;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

// This is the screen that is shown to allow the End-User to wait for an enforced lockout to end

public final class LockoutFragment extends AbstractZoomDialogFragment {

    /**
     * Wall-clock end of the lockout in milliseconds, compared with System.currentTimeMillis to get
     * the countdown length.
     */
    private Long lockoutEndTime;
    /**
     * Passed unchanged to both host callbacks, onLockoutBack and onLockoutRetry.
     */
    private boolean afterZoom;
    private CountDownTimer timer = null;
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            lockoutEndTime = getArguments().getLong("lockout_end_time");
            afterZoom = getArguments().getBoolean("after_zoom");
        }
        catch(Exception e) {
            // If the arguments are absent or unreadable, the lockout is abandoned at once and the
            // host is sent back.
            if(handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            ZoomHostActivity zoomActivity = (ZoomHostActivity)getActivity();
            if(zoomActivity != null) {
                zoomActivity.onLockoutBack(afterZoom);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The button stays hidden and disabled until the countdown's onFinish reveals it.
        actionButton.setEnabled(false);
        actionButton.setVisibility(View.INVISIBLE);
        backgroundLayout.setAlpha(1);
        skipGuidanceView.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the timer and dropping queued callbacks keeps onTick, onFinish and the delayed
        // back press from touching this screen once it is paused.
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void onSkipGuidance() {
        //nothing to do here
    }

    @Override
    protected void onBackClicked() {
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        ZoomHostActivity zoomActivity = (ZoomHostActivity)getActivity();
        if(zoomActivity != null) {
            zoomActivity.onLockoutBack(afterZoom);
        }
    }

    @Override
    protected void onViewReady() {

        setSplitTextFromResource(R.string.zoom_locked_try_again_in);

        // Example: an end time 90000 ms ahead gives remaining 90000, so the timer ticks about once
        // a second for 90 seconds.
        long remaining = lockoutEndTime - System.currentTimeMillis();

        image.setImageDrawable(ContextCompat.getDrawable(getActivity(), ZoomSDK.currentCustomization.guidanceCustomization.images.lockoutScreenLockedImage));
        image.setVisibility(View.VISIBLE);

        header.setText(R.string.zoom_locked_header);
        actionButton.setText(R.string.zoom_action_try_again);
        setSecondaryText("");

        timer = new CountDownTimer(remaining, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Example: 125400 ms left gives 125 seconds, so minutes 2, seconds 5 and the text
                // 02:05.
                int totalSeconds = (int)(millisUntilFinished / 1000);
                int minutes = (totalSeconds / 60);
                int seconds = (totalSeconds % 60);

                String text = String.format("%02d:%02d", minutes, seconds);
                setSecondaryText(text);
            }

            @Override
            public void onFinish() {
                //one minute after the countdown ends, go back automatically
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ZoomHostActivity zoomActivity = (ZoomHostActivity)getActivity();
                        if(zoomActivity != null) {
                            zoomActivity.onBackPressed();
                        }
                    }
                }, 60000);

                image.setImageDrawable(ContextCompat.getDrawable(getActivity(), ZoomSDK.currentCustomization.guidanceCustomization.images.lockoutScreenUnlockedImage));
                header.setText(R.string.zoom_locked_header_ready);
                // Set explicitly because onFinish brings no tick of its own.
                setSecondaryText("00:00");
                actionButton.setEnabled(true);
                actionButton.setVisibility(View.VISIBLE);
                // Starting from zero alpha makes the button fade in over 300 ms.
                actionButton.setAlpha(0f);
                actionButton.animate().alpha(1f).setDuration(300);
            }
        }.start();
    }

    @Override
    protected void onActionConfirmed() {
        // Clearing the pending auto-back first keeps it from firing after the retry has begun.
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        ZoomHostActivity zoomActivity = (ZoomHostActivity)getActivity();
        if(zoomActivity != null) {
            zoomActivity.onLockoutRetry(afterZoom);
        }
    }
}
