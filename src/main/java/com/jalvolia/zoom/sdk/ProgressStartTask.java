/*
 * Moves the upload bar on its own from its current progress to 3000 over 3 s. The animator is
 * stored in the fragment so a progress update or the result can end it.
 */
package com.jalvolia.zoom.sdk;

import android.animation.ObjectAnimator;

final class ProgressStartTask implements Runnable
{
    private ResultFragment fragment;
    
    ProgressStartTask(final ResultFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void run() {
        this.fragment.progressAnimator = ObjectAnimator.ofInt((Object)this.fragment.uploadProgressBar, "progress", new int[] { this.fragment.uploadProgressBar.getProgress(), 3000 });
        this.fragment.progressAnimator.setDuration(3000L);
        this.fragment.progressAnimator.start();
    }
}
