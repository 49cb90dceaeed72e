/*
 * Runs when the bar's final fill animation ends and picks one of three endings. Success reveals
 * the success icon, then run() calls the completion callback. An identity-check failure reveals
 * the failure icon, then FadeOutAndNotifyTask runs. Any other failure fades the content out, then
 * NotifyCallbackTask runs. Each path ends by running the completion callback.
 */
package com.jalvolia.zoom.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ProgressCompleteListener extends AnimatorListenerAdapter implements Runnable
{
    final ProgressCompleteTask progressTask;
    
    ProgressCompleteListener(final ProgressCompleteTask progressTask) {
        this.progressTask = progressTask;
    }
    
    @Override
    public final void onAnimationEnd(final Animator animator) {
        if (this.progressTask.isSuccess) {
            this.progressTask.fragment.getActivity().runOnUiThread(new ResultRevealTask(this.progressTask.fragment, true, (Runnable)this));
        }
        else if (this.progressTask.fragment.getArguments().getBoolean("isIdentityCheck")) {
            this.progressTask.fragment.getActivity().runOnUiThread(new ResultRevealTask(this.progressTask.fragment, false, (Runnable)new FadeOutAndNotifyTask(this)));
        }
        else {
            this.progressTask.fragment.getActivity().runOnUiThread((Runnable)new ContentFadeOutTask(this.progressTask.fragment, (Runnable)new NotifyCallbackTask(this)));
        }
    }
    
    @Override
    public final void run() {
        this.progressTask.onComplete.run();
    }
}
