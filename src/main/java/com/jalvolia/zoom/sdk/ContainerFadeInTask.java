/*
 * Fades the result container in to full opacity over 800 ms on a decelerating curve;
 * ResultFragment runs it once its view is created.
 */
package com.jalvolia.zoom.sdk;

import android.view.animation.DecelerateInterpolator;

final class ContainerFadeInTask implements Runnable
{
    private ResultFragment fragment;
    
    ContainerFadeInTask(final ResultFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void run() {
        this.fragment.zoomResultContainer.animate().alpha(1.0f).setDuration(800L).setStartDelay(0L).setInterpolator(new DecelerateInterpolator());
    }
}
