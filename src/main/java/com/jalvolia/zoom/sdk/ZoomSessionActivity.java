/*
 * Concrete public session activity. All behaviour comes from ZoomSessionBaseActivity, and this
 * class only adds static state that the next session's onCreate reads.
 */
package com.jalvolia.zoom.sdk;

/**
 * The face session (and the ID scan that may follow) that an app starts with
 * startActivityForResult, after handing in its processors with setProcessors. It always ends with
 * RESULT_OK; the Intent carries "zoomsdk.signup.sessionResult" (a ZoomSessionResult) and, when an
 * ID-scan processor was set, "zoomsdk.signup.idScanResult" (a ZoomIDScanResult).
 */
public class ZoomSessionActivity extends ZoomSessionBaseActivity {
    /** The app's face-map processor; null for none. The session clears it when it ends. */
    static ZoomFaceMapProcessor faceMapProcessor;
    /** The app's ID-scan processor; null for no ID scan. The session clears it when it ends. */
    static ZoomIDScanProcessor idScanProcessor;
    /** Set while a managed session runs. */
    static boolean ʼ;

    /**
     * Hands in the processors of the next session; either may be null.
     */
    public static void setProcessors(ZoomFaceMapProcessor faceMapProcessor, ZoomIDScanProcessor idScanProcessor) {
        // These are static, so they belong to the process, not to one activity. Set them before
        // startActivityForResult, because onCreate checks them to decide which images are required
        // and whether the ID scan screens are built.
        ZoomSessionActivity.faceMapProcessor = faceMapProcessor;
        ZoomSessionActivity.idScanProcessor = idScanProcessor;
    }
}
