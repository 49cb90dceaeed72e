/*
 * Stand-in for the SDK's renamed copy of Gson's com.google.gson.stream.JsonReader (also named
 * JsonReader in the code); hands on to a served JsonReader.
 */
package com.jalvolia.zoom.sdk.libs;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

public final class cd {
    final JsonReader reader;

    cd(JsonReader reader) {
        this.reader = reader;
    }

    /** beginObject() */
    public void ˏ() throws IOException {
        reader.beginObject();
    }

    /** hasNext() */
    public boolean ˎ() throws IOException {
        return reader.hasNext();
    }

    /** endObject() */
    public void ॱ() throws IOException {
        reader.endObject();
    }

    /** nextName() */
    public String nextName() throws IOException {
        return reader.nextName();
    }

    /** peek() */
    public ce ॱॱ() throws IOException {
        return ce.valueOf(reader.peek().name());
    }

    /** nextString() */
    public String ʼ() throws IOException {
        return reader.nextString();
    }

    /** nextBoolean() */
    public boolean ᐝ() throws IOException {
        return reader.nextBoolean();
    }

    /** nextNull() */
    public void ʻ() throws IOException {
        reader.nextNull();
    }

    /** skipValue() */
    public void ˊॱ() throws IOException {
        reader.skipValue();
    }
}
