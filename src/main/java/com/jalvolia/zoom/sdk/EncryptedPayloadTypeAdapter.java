/*
 * Lets Gson write and read EncryptedPayload objects by delegating to the payload's writeTo and
 * readFields methods. Those methods receive the Gson instance and the field name writer or reader
 * stored at construction. Null is written as JSON null, and a JSON null token is skipped and read
 * as null.
 */
package com.jalvolia.zoom.sdk;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.jalvolia.zoom.sdk.libs.FieldNameReader;
import com.jalvolia.zoom.sdk.libs.FieldNameWriter;
import com.jalvolia.zoom.sdk.libs.GeneratedTypeAdapter;

import java.io.IOException;

/**
 * Type adapter for EncryptedPayload objects.
 */
public final class EncryptedPayloadTypeAdapter extends TypeAdapter implements GeneratedTypeAdapter {
    private Gson gson;
    private FieldNameReader nameReader;
    private FieldNameWriter nameWriter;

    public EncryptedPayloadTypeAdapter(Gson gson, FieldNameReader nameReader, FieldNameWriter nameWriter) {
        this.gson = gson;
        this.nameReader = nameReader;
        this.nameWriter = nameWriter;
    }

    @Override
    public final void write(JsonWriter writer, Object object) throws IOException {
        if (object == null) {
            writer.nullValue();
            return;
        }
        ((EncryptedPayload) object).writeTo(gson, writer, nameWriter);
    }

    @Override
    public final Object read(JsonReader reader) throws IOException {
        // The null token is consumed with skipValue so the reader has moved past it when null is
        // returned.
        if (reader.peek() == JsonToken.NULL) {
            reader.skipValue();
            return null;
        }
        EncryptedPayload payload = new EncryptedPayload();
        payload.readFields(gson, reader, nameReader);
        return payload;
    }
}
