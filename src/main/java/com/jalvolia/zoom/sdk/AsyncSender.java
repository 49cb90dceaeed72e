/*
 * Wraps a Runnable as a ZoomAsyncTask: the background step runs it through doWork, which logs
 * anything it throws, and completion goes through finishSafely.
 */
package com.jalvolia.zoom.sdk;

final class AsyncSender extends ZoomAsyncTask {

    private Runnable runnable;

    @Override
    protected final Object doInBackground(Object[] params) {
        return super.doWork();
    }

    @Override
    protected final void onPostExecute(Object o) {
        super.finishSafely();
    }

    @Override
    final void runInBackground() {
        runnable.run();
    }

    AsyncSender(Runnable runnable) {
        super(null);
        this.runnable = runnable;
    }
}
