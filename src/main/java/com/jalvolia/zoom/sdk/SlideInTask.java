/*
 * Reveals a FeedbackView by fading it in over 750 ms while it slides down to its current Y from
 * half the container height higher; a container 101 px tall gives a 50 px drop, by integer
 * division.
 */
package com.jalvolia.zoom.sdk;

import android.view.View;

final class SlideInTask implements Runnable
{
    private int duration;
    private FeedbackView target;
    
    SlideInTask(final FeedbackView target) {
        this.target = target;
        this.duration = 750;
    }
    
    @Override
    public final void run() {
        final float y = this.target.getY();
        this.target.setVisibility(View.VISIBLE);
        this.target.setAlpha(0.0f);
        this.target.setY(y - this.target.feedbackContainer.getHeight() / 2);
        this.target.animate().setDuration((long)this.duration).alpha(1.0f).y(y).start();
    }
}
