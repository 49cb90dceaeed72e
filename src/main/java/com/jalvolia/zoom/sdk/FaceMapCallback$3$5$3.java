package com.jalvolia.zoom.sdk;

/**
 * Removes the face results fragment one second after the next screen was added.
 */
final class FaceMapCallback$3$5$3 implements Runnable {
    private FaceMapCallback$3$5 parentTask;

    FaceMapCallback$3$5$3(FaceMapCallback$3$5 parentTask) {
        this.parentTask = parentTask;
    }

    @Override
    public final void run() {
        // commitAllowingStateLoss keeps a late removal from throwing once state is saved.
        this.parentTask.task.callback.this$0.getFragmentManager().beginTransaction().remove(this.parentTask.task.callback.this$0.resultsFragment).commitAllowingStateLoss();
        this.parentTask.task.callback.this$0.onResultsFragmentRemoved();
    }
}
