/*
 * Reaches the activity through the parent task's callback and removes its results fragment. It
 * then clears the field that FaceMapRetryScreenTask checks before scheduling this.
 */
package com.jalvolia.zoom.sdk;

/**
 * Removes the face results fragment one second after the next screen was added.
 */
final class FaceMapRetryResultsRemovalTask implements Runnable {
    private FaceMapRetryScreenTask parentTask;

    FaceMapRetryResultsRemovalTask(FaceMapRetryScreenTask parentTask) {
        this.parentTask = parentTask;
    }

    @Override
    public final void run() {
        // commitAllowingStateLoss keeps a late removal from throwing once state is saved.
        this.parentTask.task.callback.activity().getFragmentManager().beginTransaction().remove(this.parentTask.task.callback.activity().resultsFragment).commitAllowingStateLoss();
        // Clearing the reference marks the fragment as gone, so later null checks skip it.
        this.parentTask.task.callback.activity().resultsFragment = null;
    }
}
