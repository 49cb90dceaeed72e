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
	private FieldNameWriter factories;
	private FieldNameReader typeToken;

	public ObjectTypeAdapter(Gson gson, FieldNameReader typeToken, FieldNameWriter factories) {
		this.gson = gson;
		this.typeToken = typeToken;
		this.factories = factories;
	}

	@Override
	public final void write(JsonWriter out, Object src) throws IOException {
		if (src == null) {
			out.nullValue();
			return;
		}

		((ZoomAuthClient.AuthResponse)src).toJson(gson, out, factories);
	}

	@Override
	public final Object read(JsonReader in) throws IOException {
		Object ret;
		if (in.peek() == JsonToken.NULL) {
			in.nextNull();
			ret = null;
		} else {
			ZoomAuthClient.AuthResponse response = new ZoomAuthClient.AuthResponse();
			response.fromJson(gson, in, typeToken);
			ret = response;
		}
		return ret;
	}
}
