/*
 * Fills the upload bar once a result arrives, then hands over to ProgressCompleteListener. A
 * running progress animation is ended first, which jumps it to its final value. The new animation
 * runs from the current progress to 100000 over 500 ms.
 */
package com.jalvolia.zoom.sdk;

import android.animation.Animator;
import android.animation.ObjectAnimator;

final class ProgressCompleteTask implements Runnable
{
    final ResultFragment fragment;
    final boolean isSuccess;
    final Runnable onComplete;
    
    ProgressCompleteTask(final ResultFragment fragment, final boolean isSuccess, final Runnable onComplete) {
        this.fragment = fragment;
        this.isSuccess = isSuccess;
        this.onComplete = onComplete;
    }
    
    @Override
    public final void run() {
        if (this.fragment.progressAnimator != null) {
            this.fragment.progressAnimator.end();
            this.fragment.progressAnimator = null;
        }
        // ProgressBar clamps progress to its maximum, so this target fills the bar whatever that
        // maximum is.
        this.fragment.progressAnimator = ObjectAnimator.ofInt((Object)this.fragment.uploadProgressBar, "progress", new int[] { this.fragment.uploadProgressBar.getProgress(), 100000 });
        this.fragment.progressAnimator.setDuration(500L);
        this.fragment.progressAnimator.addListener((Animator.AnimatorListener)new ProgressCompleteListener(this));
        this.fragment.progressAnimator.start();
    }
}
