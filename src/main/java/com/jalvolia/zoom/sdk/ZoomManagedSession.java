/*
 * Bundles a managed session's settings with the two processors that act for it. The constructor
 * builds both processors once, each holding this instance and the enrollment identifier, and the
 * getters always return those same objects. setResult and setIDScanResult only store the value
 * given, and httpClient hands out one OkHttp client shared by all instances.
 */
package com.jalvolia.zoom.sdk;

import okhttp3.OkHttpClient;

/**
 * A session whose result the SDK itself uploads to the developer's server at baseUrl, sending
 * the licence key with each request. Hand its processors to the session; the server's reply
 * decides whether the session succeeds, retries or is cancelled, and statusSubCode (with
 * errorMessage for a server message) tells the app why.
 */
public final class ZoomManagedSession {

    public enum ZoomManagedSessionMode {
        LIVENESS,
        ENROLL,
        IDENTITY_CHECK,
        AUTHENTICATE
    }

    public enum ZoomManagedSessionStatusSubCode {
        COMPLETED_SUCCESSFULLY,
        TIMEOUT,
        INTERNAL_UNSUCCESS,
        NETWORK_ERROR,
        CHECK_LATEST_JALVOLIA_API_RESPONSE_STRING,
        CONTEXT_SWITCH,
        USER_CANCELED,
        LOCKED_OUT,
        MISSING_GUIDANCE_IMAGES,
        CAMERA_ERROR,
        PORTRAIT_MODE_REQUIRED
    }

    /**
     * Static, so every managed session in the process shares one client and its connection pool.
     */
    private static OkHttpClient client;

    final String licenseKey;
    final String baseUrl;
    private final ZoomManagedSessionMode mode;
    private final ZoomFaceMapProcessor faceMapProcessor;
    private final ZoomIDScanProcessor idScanProcessor;
    ZoomSessionResult result;
    ZoomIDScanResult idScanResult;
    /**
     * Null until something assigns it; the constructor leaves it unset.
     */
    public ZoomManagedSessionStatusSubCode statusSubCode;
    public String errorMessage = "";

    public ZoomManagedSession(String licenseKey, String baseUrl, ZoomManagedSessionMode mode, String enrollmentIdentifier) {
        this.licenseKey = licenseKey;
        this.baseUrl = baseUrl;
        this.mode = mode;
        this.faceMapProcessor = new SessionResultProcessor(this, enrollmentIdentifier);
        this.idScanProcessor = new ManagedSessionIDScanProcessor(this, enrollmentIdentifier);
    }

    public ZoomFaceMapProcessor getFaceMapProcessor() {
        return faceMapProcessor;
    }

    public ZoomIDScanProcessor getIDScanProcessor() {
        return idScanProcessor;
    }

    public ZoomManagedSessionMode getMode() {
        return mode;
    }

    void setResult(ZoomSessionResult result) {
        this.result = result;
    }

    void setIDScanResult(ZoomIDScanResult idScanResult) {
        this.idScanResult = idScanResult;
    }

    /**
     * Synchronized on the class, so concurrent first calls still build exactly one client; later
     * calls return it unchanged.
     */
    static synchronized OkHttpClient httpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().build();
        }
        return client;
    }
}
