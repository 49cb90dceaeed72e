/*
 * Stand-in for the SDK's renamed, shrunk copy of Gson's com.google.gson.Gson (also named Gson in
 * the code). Hands the work on to the served Gson; the SDK's own optimised type adapters (see co)
 * and the SerializedName stand-in are registered with every instance.
 */
package com.jalvolia.zoom.sdk.libs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ai {
    final Gson gson;

    public ai() {
        this(new GsonBuilder());
    }

    ai(GsonBuilder builder) {
        final ai self = this;
        builder.registerTypeAdapterFactory(new TypeAdapterFactory() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> TypeAdapter<T> create(Gson g, TypeToken<T> type) {
                au adapter = co.optimizedAdapter(self, type.getRawType());
                return adapter == null ? null : (TypeAdapter<T>) adapter.toGson();
            }
        });
        builder.setFieldNamingStrategy(f -> {
            SerializedName name = f.getAnnotation(SerializedName.class);
            return name != null ? name.value() : f.getName();
        });
        gson = builder.create();
    }

    /** fromJson(String, Type) */
    public Object ˎ(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /** getAdapter(TypeToken) */
    public au ˊ(cc<?> token) {
        return au.of(gson.getAdapter(TypeToken.get(token.type)));
    }

    /** toJson(Object, Type, JsonWriter) */
    public void ˋ(Object src, Type type, ck writer) {
        gson.toJson(src, type, writer.writer);
    }

    /** toJson(JsonElement) */
    public String ˎ(am element) {
        return gson.toJson(element.element);
    }

    /** toJson(Object, Type) */
    public String ˊ(Object src, Type type) {
        return gson.toJson(src, type);
    }
}
