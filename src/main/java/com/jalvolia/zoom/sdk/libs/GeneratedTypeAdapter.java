package com.jalvolia.zoom.sdk.libs;

/**
 * Marks the SDK's generated Gson type adapters (CodeTypeAdapter, EncryptedPayloadTypeAdapter,
 * ObjectTypeAdapter), which GeneratedAdapters hands to Gson.
 */
public interface GeneratedTypeAdapter {
}
