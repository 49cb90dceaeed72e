/*
 * Asks the activity's results fragment to show a failure and, once that finishes, to run
 * FaceMapRetryScreenTask, which reads this task's callback.
 */
package com.jalvolia.zoom.sdk;

final class FaceMapRetryTask implements Runnable {
    final ZoomSessionBaseActivity.FaceMapCallback callback;

    FaceMapRetryTask(ZoomSessionBaseActivity.FaceMapCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.activity().resultsFragment.showResult(false, new FaceMapRetryScreenTask(this));
    }
}
