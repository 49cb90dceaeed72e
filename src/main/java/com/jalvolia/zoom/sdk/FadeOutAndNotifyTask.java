/*
 * Reveal callback for a failed identity check: runs the caller's completion callback, then over
 * 600 ms fades the result container out and raises the background from its starting 0.7 alpha to
 * opaque.
 */
package com.jalvolia.zoom.sdk;

import android.view.animation.DecelerateInterpolator;

final class FadeOutAndNotifyTask implements Runnable
{
    private ProgressCompleteListener listener;
    
    FadeOutAndNotifyTask(final ProgressCompleteListener listener) {
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        this.listener.progressTask.onComplete.run();
        this.listener.progressTask.fragment.zoomResultContainer.animate().alpha(0.0f).setDuration(600L).setStartDelay(0L).setInterpolator(new DecelerateInterpolator());
        this.listener.progressTask.fragment.zoomResultBackground.animate().alpha(1.0f).setDuration(600L).setStartDelay(0L).setInterpolator(new DecelerateInterpolator());
    }
}
