/*
 * Fades the result container out over 600 ms. Only when that fade ends does it run the callback
 * and then fade the dimmed background out over a further 1000 ms. ProgressCompleteListener uses it
 * for a failed upload that is not an identity check, where no result icon is revealed.
 */
package com.jalvolia.zoom.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.animation.DecelerateInterpolator;

final class ContentFadeOutTask implements Runnable
{
    final Runnable callback;
    final ResultFragment fragment;
    
    ContentFadeOutTask(final ResultFragment fragment, final Runnable callback) {
        this.fragment = fragment;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        this.fragment.zoomResultContainer.animate().alpha(0.0f).setDuration(600L).setStartDelay(0L).setInterpolator(new DecelerateInterpolator()).setListener((Animator.AnimatorListener)new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(final Animator animator) {
                ContentFadeOutTask.this.callback.run();
                ContentFadeOutTask.this.fragment.zoomResultBackground.animate().alpha(0.0f).setDuration(1000L).setStartDelay(0L).setInterpolator(new DecelerateInterpolator());
            }
        }).start();
    }
}
