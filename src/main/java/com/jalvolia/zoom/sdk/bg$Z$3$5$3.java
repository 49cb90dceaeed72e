package com.jalvolia.zoom.sdk;

/**
 * Removes the face results fragment one second after the next screen was added.
 */
final class bg$Z$3$5$3 implements Runnable {
    private bg$Z$3$5 parentTask;

    bg$Z$3$5$3(bg$Z$3$5 parentTask) {
        this.parentTask = parentTask;
    }

    @Override
    public final void run() {
        // commitAllowingStateLoss keeps a late removal from throwing once state is saved.
        this.parentTask.task.callback.outer$0$().getFragmentManager().beginTransaction().remove(this.parentTask.task.callback.outer$0$().ᐧ).commitAllowingStateLoss();
        this.parentTask.task.callback.outer$0$().ᐧ = null;
    }
}
