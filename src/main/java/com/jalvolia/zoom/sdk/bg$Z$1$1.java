package com.jalvolia.zoom.sdk;

/**
 * Switches to ID scan mode after the face results animate out.
 */
final class bg$Z$1$1 implements Runnable {
    private bg$Z$1 task;

    bg$Z$1$1(bg$Z$1 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.callback.outer$0$().ʿ();
    }
}
