/*
 * Base for background tasks built on AsyncTask: doInBackground calls doWork, which runs the
 * subclass's runInBackground, and onPostExecute calls finishSafely, which runs the overridable
 * onFinished hook. Both wrappers catch every Throwable and hand it to ErrorLogger, so failures are
 * logged instead of propagated.
 */
package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.os.AsyncTask;

abstract class ZoomAsyncTask extends AsyncTask {
    protected Context appContext = null;

    @Override
    protected Object doInBackground(Object[] params) {
        return doWork();
    }

    abstract void runInBackground();

    ZoomAsyncTask(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    protected final Void doWork() {

        try {
            runInBackground();
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }

        return null;
    }

    protected final void finishSafely() {
        try {
            onFinished();
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }

    }

    @Override
    protected void onPostExecute(Object o) {
        finishSafely();
    }

    protected void onFinished() {

    }
}
