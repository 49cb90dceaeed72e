/*
 * Names each usage event and fixes, per constant, whether that event belongs to a session;
 * hasSession returns the flag unchanged.
 */
package com.jalvolia.zoom.sdk;

/**
 * The usage events that EventCache reports. Those that follow a session carry its id.
 */
enum ActionType {
    SESSION_STARTED(false),
    SESSION_SUCCEEDED(true),
    SESSION_FAILED(true),
    SESSION_ABORTED(true);

    private final boolean session;

    ActionType(boolean session) {
        this.session = session;
    }

    final boolean hasSession() {
        return session;
    }
}
