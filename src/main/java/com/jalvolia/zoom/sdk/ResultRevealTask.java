/*
 * Shows the outcome after the bar fills. It makes the result layout visible, then plays an
 * animated success or failure vector on API 21 and above, or scales and fades in a static image on
 * older devices. It then cross-fades the progress layout out and the result layout in over 800 ms.
 * When the progress fade ends, the result text fades in over 500 ms and the callback runs 2 s
 * later, about 2.8 s after this task starts.
 */
package com.jalvolia.zoom.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

final class ResultRevealTask implements Runnable
{
    private boolean isSuccess;
    final ResultFragment fragment;
    final Runnable callback;
    
    ResultRevealTask(final ResultFragment fragment, final boolean isSuccess, final Runnable callback) {
        this.fragment = fragment;
        this.isSuccess = isSuccess;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        // Made visible before its alpha animation, which starts from whatever alpha the layout
        // already has.
        this.fragment.zoomResultLayout.setVisibility(View.VISIBLE);
        if (this.isSuccess) {
            if (Build.VERSION.SDK_INT >= 21) {
                // create() returns an idle drawable, so it is started after being set on the view.
                final AnimatedVectorDrawableCompat animatedVectorDrawableCompat = AnimatedVectorDrawableCompat.create(this.fragment.getActivity(), R.drawable.animated_success);
                this.fragment.resultAnimation.setImageDrawable(animatedVectorDrawableCompat);
                ((AnimatedVectorDrawableCompat)this.fragment.resultAnimation.getDrawable()).start();
            }
            else {
                // The zero-duration call starts at once from alpha 0 and half size; the next call
                // then animates to full opacity and size over 1 s.
                this.fragment.resultImage.animate().alpha(0.0f).scaleX(0.5f).scaleY(0.5f).setDuration(0L).setStartDelay(0L).start();
                this.fragment.resultImage.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(1000L).setStartDelay(0L).setInterpolator(new DecelerateInterpolator());
            }
        }
        else if (Build.VERSION.SDK_INT >= 21) {
            final AnimatedVectorDrawableCompat animatedVectorDrawableCompat2 = AnimatedVectorDrawableCompat.create(this.fragment.getActivity(), R.drawable.animated_unsuccess);
            this.fragment.resultAnimation.setImageDrawable(animatedVectorDrawableCompat2);
            ((AnimatedVectorDrawableCompat)this.fragment.resultAnimation.getDrawable()).start();
        }
        else {
            // Only the failure fallback sets its image here; the success fallback animates
            // whatever image resultImage already holds.
            this.fragment.resultImage.setImageResource(R.drawable.zoom_error);
            this.fragment.resultImage.animate().alpha(0.0f).scaleX(0.5f).scaleY(0.5f).setDuration(0L).setStartDelay(0L).start();
            this.fragment.resultImage.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(1000L).setStartDelay(0L).setInterpolator(new DecelerateInterpolator());
        }
        final ObjectAnimator ofFloat = ObjectAnimator.ofFloat((Object)this.fragment.progressBarLayout, "alpha", new float[] { this.fragment.progressBarLayout.getAlpha(), 0.0f });
        final ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat((Object)this.fragment.zoomResultLayout, "alpha", new float[] { this.fragment.zoomResultLayout.getAlpha(), 1.0f });
        ofFloat2.setDuration(800L);
        ofFloat.setDuration(800L);
        // Listens on the progress fade only; both fades last 800 ms, so this also marks the end of
        // the cross-fade.
        final class RevealCompleteListener extends AnimatorListenerAdapter implements Runnable {
            final ResultRevealTask task;
            
            RevealCompleteListener(final ResultRevealTask task) {
                this.task = task;
            }
        
            @Override
            public final void onAnimationEnd(final Animator animator) {
                this.task.fragment.resultTextView.animate().alpha(1.0f).setDuration(500L).setStartDelay(0L).start();
                // Posting itself delays its run(), and so the callback, until 2 s after the text
                // fade starts.
                new Handler().postDelayed((Runnable)this, 2000L);
            }
        
            @Override
            public final void run() {
                this.task.callback.run();
            }
        }
        ofFloat.addListener((Animator.AnimatorListener)new RevealCompleteListener(this));
        ofFloat2.start();
        ofFloat.start();
    }
}
