package com.jalvolia.zoom.sdk;

final class FaceMapCallback$3 implements Runnable {
    final ZoomSessionBaseActivity.FaceMapCallback callback;

    FaceMapCallback$3(ZoomSessionBaseActivity.FaceMapCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.this$0.resultsFragment.animateOut(false, new FaceMapCallback$3$5(this));
    }
}
