package com.jalvolia.zoom.sdk;

final class FaceMapRetryTask implements Runnable {
    final ZoomSessionBaseActivity.Z callback;

    FaceMapRetryTask(ZoomSessionBaseActivity.Z callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.outer$0$().ᐧ.showResult(false, new FaceMapRetryScreenTask(this));
    }
}
