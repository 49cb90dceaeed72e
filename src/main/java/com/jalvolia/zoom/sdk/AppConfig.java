/*
 * Keeps the SDK's settings as static fields that other classes read and write directly, with no
 * instance ever made.
 */
package com.jalvolia.zoom.sdk;

/**
 * The SDK's run-time settings: the app token given at initialisation, and what the licence
 * server's configuration sets.
 */
final class AppConfig {
    // The app's licence key (app token), set by ZoomSDK.initialize.
    static String appToken;
    // The event server's base URL, from the licence server's configuration.
    static String baseUrl;
    /**
     * Both stay at 0 and null until something assigns them.
     */
    static int maxRetries;
    static String derivationSalt;

    private AppConfig() {}

    // Usage events are logged once the SDK has been given its app token.
    static boolean isLoggingEnabled() {
        return appToken != null;
    }
}
