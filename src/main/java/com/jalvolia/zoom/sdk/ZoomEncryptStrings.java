package com.jalvolia.zoom.sdk;

/**
 * Marks the SDK's classes whose strings are kept encoded.
 */
interface ZoomEncryptStrings {
}
