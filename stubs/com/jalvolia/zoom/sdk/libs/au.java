/*
 * Stand-in for the SDK's renamed copy of Gson's com.google.gson.TypeAdapter (also named TypeAdapter
 * in the code): write is ˏ, read is ˋ. Bridges to and from the served Gson's TypeAdapter.
 */
package com.jalvolia.zoom.sdk.libs;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public abstract class au {
    /** write(JsonWriter, Object) */
    public abstract void ˏ(ck writer, Object value) throws IOException;

    /** read(JsonReader) */
    public abstract Object ˋ(cd reader) throws IOException;

    static au of(final TypeAdapter<?> adapter) {
        return new au() {
            @Override
            @SuppressWarnings("unchecked")
            public void ˏ(ck writer, Object value) throws IOException {
                ((TypeAdapter<Object>) adapter).write(writer.writer, value);
            }

            @Override
            public Object ˋ(cd reader) throws IOException {
                return adapter.read(reader.reader);
            }
        };
    }

    TypeAdapter<Object> toGson() {
        return new TypeAdapter<Object>() {
            @Override
            public void write(JsonWriter out, Object value) throws IOException {
                ˏ(new ck(out), value);
            }

            @Override
            public Object read(JsonReader in) throws IOException {
                return ˋ(new cd(in));
            }
        };
    }
}
