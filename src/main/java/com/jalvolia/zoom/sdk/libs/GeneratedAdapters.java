/*
 * Connects Gson to the SDK's generated adapters: a class that names Factory in its @JsonAdapter
 * reaches create, which picks its adapter by exact class and hands it one shared READER and
 * WRITER. The two name tables hold the same 27 names in different orders, so a field's write index
 * and read index differ, and generated code must use WRITE_NAMES positions when writing and
 * READ_NAMES positions when reading. adapterFor lets that code serialise a field by its runtime
 * class.
 */
package com.jalvolia.zoom.sdk.libs;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.jalvolia.zoom.sdk.CodeTypeAdapter;
import com.jalvolia.zoom.sdk.EncryptedPayload;
import com.jalvolia.zoom.sdk.EncryptedPayloadTypeAdapter;
import com.jalvolia.zoom.sdk.ObjectTypeAdapter;
import com.jalvolia.zoom.sdk.ZoomAuthClient;

import java.util.Arrays;
import java.util.List;

/**
 * Support of the SDK's generated Gson code: picks the adapter for a value, and gives the classes
 * that have a generated adapter (each names Factory in its @JsonAdapter) that adapter, with the
 * name tables that their toJson/fromJson methods index. A name is the Java name of the field it
 * stands for.
 */
public final class GeneratedAdapters {
    /**
     * Indexed by position: "token" is written as index 9 but read back as index 0 of READ_NAMES,
     * so neither table can be reordered without the code that indexes it.
     */
    private static final String[] WRITE_NAMES = {"active", "scale", "ratio", "maxRetries", "config",
            "hash", "threshold", "tags", "debug", "token", "sendEvents", "signature", "cached",
            "success", "name", "errorCode", "enabled", "compress", "limit", "url", "secure", "count",
            "status", "value", "timeoutMs", "version", "result"};
    private static final List<String> READ_NAMES = Arrays.asList("token", "active", "tags",
            "signature", "result", "ratio", "success", "count", "debug", "cached", "version", "hash",
            "enabled", "limit", "compress", "scale", "maxRetries", "errorCode", "status",
            "sendEvents", "timeoutMs", "secure", "value", "config", "name", "url", "threshold");
    private static final FieldNameWriter WRITER = (writer, index) -> writer.name(WRITE_NAMES[index]);
    /**
     * indexOf scans the list for each name and gives -1 for a name it does not hold, after that
     * name has already been consumed from the reader.
     */
    private static final FieldNameReader READER = reader -> READ_NAMES.indexOf(reader.nextName());

    private GeneratedAdapters() {}

    public static TypeAdapter<Object> adapterFor(Gson gson, Class<?> declaredType, Object value) {
        return adapterFor(gson, TypeToken.get(declaredType), value);
    }

    /** The adapter of the value's runtime class where the declared type is a plain class. */
    @SuppressWarnings("unchecked")
    public static TypeAdapter<Object> adapterFor(Gson gson, TypeToken<?> declaredType, Object value) {
        // Example: a declared Object.class with a String value uses the String adapter instead of
        // the Object adapter; a parameterized declared type such as List<String>, or a null value,
        // keeps the declared adapter so type arguments are not lost.
        if (value != null && declaredType.getType() instanceof Class && declaredType.getType() != value.getClass()) {
            return (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(value.getClass()));
        }
        return (TypeAdapter<Object>) gson.getAdapter(declaredType);
    }

    /** Hands Gson the generated adapter of a class that names this factory in its @JsonAdapter. */
    public static final class Factory implements TypeAdapterFactory {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Returns null for any class that generatedAdapter does not list.
            return (TypeAdapter<T>) generatedAdapter(gson, type.getRawType());
        }
    }

    /** The generated adapter of the given class, or null if it has none. */
    static TypeAdapter<?> generatedAdapter(Gson gson, Class<?> type) {
        // Matches by exact class, so subclasses of these types get no generated adapter; a new
        // adapter is built on every call.
        if (type == ZoomAuthClient.AuthConfig.class) {
            return new CodeTypeAdapter(gson, READER, WRITER);
        }
        if (type == ZoomAuthClient.AuthResponse.class) {
            return new ObjectTypeAdapter(gson, READER, WRITER);
        }
        if (type == EncryptedPayload.class) {
            return new EncryptedPayloadTypeAdapter(gson, READER, WRITER);
        }
        return null;
    }
}
