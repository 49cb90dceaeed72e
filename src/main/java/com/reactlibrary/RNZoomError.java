/*
 * Immutable value that carries one failure from the upload code to the bridge callback, which
 * reads the code and message to reject the promise.
 */
package com.reactlibrary;

/**
 * A failed upload as the bridge reports it: the JavaScript promise is rejected with the code and the
 * message. The status is the HTTP status, or 1 / -1 when no usable reply came.
 */
public class RNZoomError {
    private final String message;
    private final String code;
    private final int status;

    public RNZoomError(String message, String code, int status) {
        this.message = message;
        this.code = code;
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }
}
