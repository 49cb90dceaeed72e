package com.jalvolia.zoom.sdk.libs;

import java.io.IOException;

/**
 * Writes the JSON name of a serialised field, given the field's index in the writer's name table.
 */
public interface cq {
    void ˋ(ck writer, int nameIndex) throws IOException;
}
