package com.jalvolia.zoom.sdk;

enum ZoomStatus {

    ZOOM_CLOSE,

    ZOOM_FAR,

    PROCESSING_COMPLETE_TIMED_OUT,

    PROCESSING_COMPLETE_SUCCESS,

    PROCESSING_COMPLETE_FAILURE,

    PROCESSING_COMPLETE_STILL_COMPUTING ;

    // True once processing has ended with either success or failure
    final boolean isFinished() {
        return this == PROCESSING_COMPLETE_FAILURE || this == PROCESSING_COMPLETE_SUCCESS;
    }
}
