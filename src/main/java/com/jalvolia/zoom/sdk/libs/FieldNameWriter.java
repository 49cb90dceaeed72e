/*
 * GeneratedAdapters implements this by indexing WRITE_NAMES; an index outside that table throws
 * ArrayIndexOutOfBoundsException.
 */
package com.jalvolia.zoom.sdk.libs;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Writes the JSON name of a serialised field, given the field's index in the writer's name table.
 */
public interface FieldNameWriter {
    void writeName(JsonWriter writer, int nameIndex) throws IOException;
}
