/*
 * Gson adapter that maps JSON to ZoomAuthClient.AuthResponse and back, leaving field handling to
 * the response's own toJson and fromJson with the given name writer or reader. JSON null and Java
 * null map to each other.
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
 * Adapts auth responses to and from JSON encoded fields.
 */
public final class ObjectTypeAdapter extends TypeAdapter implements GeneratedTypeAdapter {
	private Gson gson;
	private FieldNameWriter nameWriter;
	private FieldNameReader nameReader;

	public ObjectTypeAdapter(Gson gson, FieldNameReader nameReader, FieldNameWriter nameWriter) {
		this.gson = gson;
		this.nameReader = nameReader;
		this.nameWriter = nameWriter;
	}

	@Override
	public final void write(JsonWriter out, Object src) throws IOException {
		// A non-null src must be an AuthResponse; the cast below throws otherwise.
		if (src == null) {
			out.nullValue();
			return;
		}

		((ZoomAuthClient.AuthResponse)src).toJson(gson, out, nameWriter);
	}

	@Override
	public final Object read(JsonReader in) throws IOException {
		Object ret;
		// peek leaves the token unread, so a null must be consumed with nextNull to advance the
		// reader.
		if (in.peek() == JsonToken.NULL) {
			in.nextNull();
			ret = null;
		} else {
			ZoomAuthClient.AuthResponse response = new ZoomAuthClient.AuthResponse();
			response.fromJson(gson, in, nameReader);
			ret = response;
		}
		return ret;
	}
}
