package com.jalvolia.zoom.sdk;

/**
 * Removes the results fragment after an ID scan retry, then notifies the activity.
 */
final class IdScanCallback$2$4$1 implements Runnable {
    private IdScanCallback$2$4 parentTask;

    IdScanCallback$2$4$1(IdScanCallback$2$4 parentTask) {
        this.parentTask = parentTask;
    }

    @Override
    public final void run() {
        // commitAllowingStateLoss lets the removal go through even after the activity state has
        // been saved.
        this.parentTask.task.callback.this$0.getFragmentManager().beginTransaction().remove(this.parentTask.task.callback.this$0.resultsFragment).commitAllowingStateLoss();
        this.parentTask.task.callback.this$0.onResultsFragmentRemoved();
    }
}
