/*
 * Shows a version warning dialog whose action button stays disabled, reading "One Moment", until a
 * seven-second CountDownTimer finishes and relabels and enables it. The countdown is cancelled on
 * pause and started again on resume. Confirming calls onVersionWarningDone on the host activity,
 * back calls onUserCancel(false), and skip is hidden and does nothing.
 */
package com.jalvolia.zoom.sdk;

import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import androidx.core.content.ContextCompat;

public final class OutdatedVersionFragment extends AbstractZoomDialogFragment {
    private CountDownTimer timer = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void onViewReady() {
        this.image.setImageDrawable(ContextCompat.getDrawable(this.getActivity(), R.drawable.zoom_logo_big));
        this.image.setVisibility(View.VISIBLE);
        this.header.setText("Version Warning");
        this.setSplitText("You are using an outdated version of ZoOm in a non-production App.\n\nPlease let the application owner know that this application needs to be upgraded.");
        this.skipGuidanceView.setVisibility(View.GONE);
        this.iconSubtext.setVisibility(View.VISIBLE);
        this.iconSubtext.setText("v8.0.5");
        // setLetterSpacing exists only from API 21 (Lollipop), so older devices keep default
        // spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.header.setLetterSpacing(0.05f);
        }

        this.actionButton.setText("One Moment");
        this.actionButton.setEnabled(false);
        final OutdatedVersionFragment self = this;
        // The action button is only enabled once the warning has been shown for a while.
        this.timer = new CountDownTimer(7000, 1000) {
            @Override
            public final void onTick(long millisUntilFinished) {
            }

            @Override
            public final void onFinish() {
                self.actionButton.setText("I'll Let Them Know");
                self.actionButton.setEnabled(true);
            }
        }.start();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Cancelled so onFinish cannot touch the views after the fragment is paused. onResume
        // starts the countdown again.
        if (this.timer != null) {
            this.timer.cancel();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.timer != null) {
            // start() counts the full seven seconds again, not the time that was left when paused.
            this.timer.start();
        }
    }

    @Override
    protected final void onBackClicked() {
        this.timer.cancel();
        // Nulled so a later onResume does not start the countdown again.
        this.timer = null;
        ZoomHostActivity controllerActivity = (ZoomHostActivity)this.getActivity();
        if (controllerActivity != null) {
            controllerActivity.onUserCancel(false);
        }
    }

    @Override
    protected final void onActionConfirmed() {
        ZoomHostActivity controllerActivity = (ZoomHostActivity)this.getActivity();
        if (controllerActivity != null) {
            controllerActivity.onVersionWarningDone();
        }
    }

    @Override
    protected final void onSkipGuidance() {
    }
}
