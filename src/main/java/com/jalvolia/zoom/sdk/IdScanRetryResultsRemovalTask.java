/*
 * Runs a second after IdScanRetryScreenTask resets the capture screen, removing the activity's
 * results fragment and clearing the activity's reference to it.
 */
package com.jalvolia.zoom.sdk;

/**
 * Removes the results fragment after an ID scan retry, then notifies the activity.
 */
final class IdScanRetryResultsRemovalTask implements Runnable {
    private IdScanRetryScreenTask parentTask;

    IdScanRetryResultsRemovalTask(IdScanRetryScreenTask parentTask) {
        this.parentTask = parentTask;
    }

    @Override
    public final void run() {
        // commitAllowingStateLoss lets the removal go through even after the activity state has
        // been saved.
        this.parentTask.task.callback.activity().getFragmentManager().beginTransaction().remove(this.parentTask.task.callback.activity().resultsFragment).commitAllowingStateLoss();
        // With the field null, a later retry's check in IdScanRetryScreenTask skips scheduling
        // another removal.
        this.parentTask.task.callback.activity().resultsFragment = null;
    }
}
