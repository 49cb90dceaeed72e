/*
 * GeneratedAdapters implements this by looking the consumed name up in READ_NAMES; the name is
 * consumed even when -1 is returned.
 */
package com.jalvolia.zoom.sdk.libs;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * Reads the next JSON name and returns its index in the reader's name table, or -1 for a name the
 * table does not hold.
 */
public interface FieldNameReader {
    int nextNameIndex(JsonReader reader) throws IOException;
}
