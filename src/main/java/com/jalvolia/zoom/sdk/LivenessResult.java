/*
 * Liveness outcomes; each stores an int that matches its ordinal, which ZoomNative uses to pick
 * one.
 */
package com.jalvolia.zoom.sdk;

import java.io.Serializable;

enum LivenessResult implements Serializable {
    LIVENESS_NOT_CALCULATED(0),
    LIVENESS_UNDETERMINED(1),
    ALIVE(2);

    //this is the custom value
    private final int value;

    private LivenessResult(int value) {
        this.value = value;
    }
}
