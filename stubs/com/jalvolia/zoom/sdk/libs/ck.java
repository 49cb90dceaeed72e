/*
 * Stand-in for the SDK's renamed copy of Gson's com.google.gson.stream.JsonWriter (also named
 * JsonWriter in the code); hands on to a served JsonWriter.
 */
package com.jalvolia.zoom.sdk.libs;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class ck {
    final JsonWriter writer;

    ck(JsonWriter writer) {
        this.writer = writer;
    }

    /** beginObject() */
    public void ˊ() throws IOException {
        writer.beginObject();
    }

    /** endObject() */
    public void ˏ() throws IOException {
        writer.endObject();
    }

    /** name(String) */
    public void name(String name) throws IOException {
        writer.name(name);
    }

    /** value(String) */
    public void ˎ(String value) throws IOException {
        writer.value(value);
    }

    /** value(Boolean) */
    public void ˏ(Boolean value) throws IOException {
        writer.value(value);
    }

    /** nullValue() */
    public void ʻ() throws IOException {
        writer.nullValue();
    }
}
