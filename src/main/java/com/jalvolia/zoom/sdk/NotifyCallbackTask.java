/*
 * Runs the completion callback with no animation; ProgressCompleteListener hands it to
 * ContentFadeOutTask for non-identity failures.
 */
package com.jalvolia.zoom.sdk;

final class NotifyCallbackTask implements Runnable
{
    private ProgressCompleteListener listener;
    
    NotifyCallbackTask(final ProgressCompleteListener listener) {
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        this.listener.progressTask.onComplete.run();
    }
}
