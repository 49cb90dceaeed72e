/*
 * A Thread that runs the Runnable given to its constructor and adds nothing else.
 */
package com.jalvolia.zoom.sdk;

/**
 * The thread a session report is sent on.
 */
final class ReportThread extends Thread {
    ReportThread(Runnable report) {
        super(report);
    }
}
