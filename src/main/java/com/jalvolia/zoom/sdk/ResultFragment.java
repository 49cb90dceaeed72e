/*
 * Screen shown while captured data uploads and once the result is known. onCreateView styles the
 * layered progress drawable, starts an initial bar animation and fades the content in.
 * updateProgress then moves the bar as upload fractions arrive, and showResult sets the result
 * text and starts the task chain that fills the bar and reveals or fades out the outcome. The
 * protected views and progressAnimator are shared with those task classes. A 60 s timeout starts
 * in onCreate and restarts with each accepted progress update; unless showResult cancels it, it
 * calls the host activity's onSessionTimeout.
 */
package com.jalvolia.zoom.sdk;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvolia.zoom.sdk.libs.CustomIndicatorView;
import com.jalvolia.zoom.sdk.libs.SpinnerDrawable;

public final class ResultFragment extends Fragment
{
    protected View zoomResultBackground;
    protected RelativeLayout zoomResultContainer;
    protected RelativeLayout zoomResultLayout;
    protected RelativeLayout progressBarLayout;
    protected ProgressBar uploadProgressBar;
    protected TextView resultTextView;
    protected ImageView resultAnimation;
    protected ImageView resultImage;
    /**
     * Animator driving uploadProgressBar, or null; ProgressStartTask and ProgressCompleteTask set
     * it.
     */
    protected ObjectAnimator progressAnimator;
    
    /**
     * Static, so all instances share it; the no-argument constructor binds it to the looper of the
     * thread that initialises this class.
     */
    private static Handler uiHandler = new Handler();
    private View rootView;
    private TextView progressTextView;
    private CustomIndicatorView customIndicator;
    private LayerDrawable progressDrawable;
    /**
     * Posted 60 s ahead; it casts the activity to ZoomHostActivity and skips the call when the
     * fragment has no activity.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public final void run() {
            ZoomHostActivity activity = (ZoomHostActivity)ResultFragment.this.getActivity();
            if (activity != null) {
                activity.onSessionTimeout();
            }
        }
    };
    
    /**
     * The flag is stored in the arguments bundle, which the framework keeps when it recreates the
     * fragment; later methods read it to choose texts and the failure path.
     */
    static ResultFragment newInstance(final boolean isIdentityCheck) {
        final ResultFragment resultFragment = new ResultFragment();
        final Bundle arguments = new Bundle();
        arguments.putBoolean("isIdentityCheck", isIdentityCheck);
        resultFragment.setArguments(arguments);
        return resultFragment;
    }
    
    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // The timeout starts with the fragment, before any view exists.
        ResultFragment.uiHandler.postDelayed(this.timeoutTask, 60000L);
    }
    
    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_results, viewGroup, false);
        this.customIndicator = this.rootView.findViewById(R.id.customIndicator);
        this.uploadProgressBar = this.rootView.findViewById(R.id.uploadProgressBar);
        this.progressTextView = this.rootView.findViewById(R.id.progressTextView);
        this.resultTextView = this.rootView.findViewById(R.id.resultTextView);
        this.zoomResultBackground = this.rootView.findViewById(R.id.zoomResultBackground);
        this.progressBarLayout = this.rootView.findViewById(R.id.progressBarLayout);
        this.zoomResultLayout = this.rootView.findViewById(R.id.zoomResultLayout);
        this.zoomResultContainer = this.rootView.findViewById(R.id.zoomResultContainer);
        this.resultAnimation = this.rootView.findViewById(R.id.resultAnimation);
        this.resultImage = this.rootView.findViewById(R.id.resultImage);
        ViewStyler.applySecondaryBackground(this.zoomResultBackground);
        // Starts at 0.7 alpha; FadeOutAndNotifyTask later raises it to 1 and ContentFadeOutTask
        // lowers it to 0.
        this.zoomResultBackground.setAlpha(0.7f);
        this.progressDrawable = (LayerDrawable)this.getResources().getDrawable(R.drawable.progress_bar);
        // mutate() gives this copy its own state, so the colour changes below do not reach other
        // users of the same drawable resource.
        this.progressDrawable.mutate();
        // Layer 0 is the track; layer 1 is a ScaleDrawable wrapping a layer list that holds the
        // fill and glow layers by id.
        final Drawable drawable = this.progressDrawable.getDrawable(0);
        final ScaleDrawable scaleDrawable = (ScaleDrawable)this.progressDrawable.getDrawable(1);
        final LayerDrawable layerDrawable = (LayerDrawable)scaleDrawable.getDrawable();
        final Drawable drawableByLayerId = layerDrawable.findDrawableByLayerId(R.id.progressFill);
        final Drawable drawableByLayerId2 = layerDrawable.findDrawableByLayerId(R.id.progressGlow);
        ViewStyler.applyProgressTrackColor(this.uploadProgressBar, drawable);
        ViewStyler.applyProgressFillColor(this.uploadProgressBar, drawableByLayerId, drawableByLayerId2);
        drawableByLayerId.invalidateSelf();
        drawableByLayerId2.invalidateSelf();
        drawable.invalidateSelf();
        // Re-inserting the tinted layers and reassigning the drawable uses setters that exist only
        // from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layerDrawable.setDrawableByLayerId(R.id.progressFill, drawableByLayerId);
            layerDrawable.setDrawableByLayerId(R.id.progressGlow, drawableByLayerId2);
            layerDrawable.invalidateSelf();
            scaleDrawable.setDrawable(layerDrawable);
            scaleDrawable.invalidateSelf();
            this.progressDrawable.setDrawable(0, drawable);
            this.progressDrawable.setDrawable(1, scaleDrawable);
            this.progressDrawable.invalidateSelf();
            this.uploadProgressBar.setProgressDrawable(this.progressDrawable);
            this.uploadProgressBar.invalidate();
        }
        ViewStyler.applySecondaryTextColor(this.progressTextView);
        ViewStyler.applySecondaryTextColor(this.resultTextView);
        this.progressTextView.setTypeface(ZoomSDK.currentCustomization.resultScreenCustomization.messageFont);
        this.resultTextView.setTypeface(ZoomSDK.currentCustomization.resultScreenCustomization.messageFont);
        if (this.getArguments().getBoolean("isIdentityCheck")) {
            this.progressTextView.setText(this.getResources().getString(R.string.zoom_result_idscan_upload_message));
        }
        else {
            this.progressTextView.setText(this.getResources().getString(R.string.zoom_result_facemap_upload_message));
        }
        final SpinnerDrawable spinnerDrawable = new SpinnerDrawable();
        ViewStyler.applyActivityIndicatorColor(spinnerDrawable, this.customIndicator);
        this.customIndicator.setIndeterminateDrawable(spinnerDrawable);
        // onCreateView runs on the UI thread, so runOnUiThread runs both tasks at once instead of
        // posting them.
        this.getActivity().runOnUiThread(new ProgressStartTask(this));
        this.progressBarLayout.setVisibility(View.VISIBLE);
        this.getActivity().runOnUiThread(new ContainerFadeInTask(this));
        return this.rootView;
    }
    
    /**
     * Takes a fraction of the upload. It is ignored when above 1 or not ahead of the bar's
     * current fraction. The bar target is fraction * 10000 - 1000, so 0.5 gives 4000. The bar moves
     * only when that target exceeds the current progress.
     */
    public final void updateProgress(final float fraction) {
        final float currentFraction = this.uploadProgressBar.getProgress() / (float)this.uploadProgressBar.getMax();
        if (fraction <= 1.0f && currentFraction < fraction) {
            final float target = fraction * 10000.0f - 1000.0f;
            // With fraction 0.05 the target is -500, so the bar does not change, but the timeout
            // still restarts because the fraction is ahead of the bar.
            if (target > this.uploadProgressBar.getProgress()) {
                if (this.progressAnimator != null) {
                    // end() jumps the running animation to its final value; the setProgress call
                    // below then replaces that value with the target.
                    this.progressAnimator.end();
                    this.progressAnimator = null;
                }
                // The animated setProgress overload exists only from API 24; older devices jump
                // straight to the value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    this.uploadProgressBar.setProgress(Math.round(target), true);
                }
                else {
                    this.uploadProgressBar.setProgress(Math.round(target));
                }
            }
            // Any progress update restarts the inactivity timeout.
            ResultFragment.uiHandler.removeCallbacks(this.timeoutTask);
            ResultFragment.uiHandler.postDelayed(this.timeoutTask, 60000L);
        }
    }
    
    public final void showResult(final boolean success, final Runnable onComplete) {
        // Cancelled first so the session timeout cannot fire while the result animations run.
        ResultFragment.uiHandler.removeCallbacks(this.timeoutTask);
        // Only an identity-check failure gets its own message; every other outcome, a non-identity
        // failure included, gets the customisable success message.
        if (this.getArguments().getBoolean("isIdentityCheck") && !success) {
            this.resultTextView.setText(this.getResources().getString(R.string.zoom_result_idscan_unsuccess_message));
        }
        else {
            this.resultTextView.setText(ZoomCustomization.overrideResultScreenSuccessMessage);
        }
        // On the reveal paths, ResultRevealTask fades this text in after the icon.
        this.getActivity().runOnUiThread(new ProgressCompleteTask(this, success, onComplete));
    }
}
