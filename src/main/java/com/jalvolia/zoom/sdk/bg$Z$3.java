package com.jalvolia.zoom.sdk;

final class bg$Z$3 implements Runnable {
    final ZoomSessionBaseActivity.Z callback;

    bg$Z$3(ZoomSessionBaseActivity.Z callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.outer$0$().ᐧ.showResult(false, new bg$Z$3$5(this));
    }
}
