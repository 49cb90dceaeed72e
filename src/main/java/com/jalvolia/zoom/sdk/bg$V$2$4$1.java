package com.jalvolia.zoom.sdk;

/**
 * Removes the results fragment after an ID scan retry, then notifies the activity.
 */
final class bg$V$2$4$1 implements Runnable {
    private bg$V$2$4 parentTask;

    bg$V$2$4$1(bg$V$2$4 parentTask) {
        this.parentTask = parentTask;
    }

    @Override
    public final void run() {
        // commitAllowingStateLoss lets the removal go through even after the activity state has
        // been saved.
        this.parentTask.task.callback.outer$0$().getFragmentManager().beginTransaction().remove(this.parentTask.task.callback.outer$0$().ᐧ).commitAllowingStateLoss();
        this.parentTask.task.callback.outer$0$().ᐧ = null;
    }
}
