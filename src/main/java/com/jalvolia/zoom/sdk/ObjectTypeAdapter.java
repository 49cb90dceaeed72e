package com.jalvolia.zoom.sdk;

import com.jalvolia.zoom.sdk.libs.ai;
import com.jalvolia.zoom.sdk.libs.au;
import com.jalvolia.zoom.sdk.libs.cd;
import com.jalvolia.zoom.sdk.libs.ce;
import com.jalvolia.zoom.sdk.libs.ck;
import com.jalvolia.zoom.sdk.libs.cm;
import com.jalvolia.zoom.sdk.libs.cq;
import com.jalvolia.zoom.sdk.libs.ct;

import java.io.IOException;

/**
 * Adapts auth responses to and from JSON encoded fields.
 */
public final class ObjectTypeAdapter extends au implements cm {
	private ai gson;
	private cq factories;
	private ct typeToken;

	public ObjectTypeAdapter(ai gson, ct typeToken, cq factories) {
		this.gson = gson;
		this.typeToken = typeToken;
		this.factories = factories;
	}

	@Override
	public final void ˏ(ck out, Object src) throws IOException {
		if (src == null) {
			out.ʻ();
			return;
		}

		((ZoomAuthClient.AuthResponse)src).toJson(gson, out, factories);
	}

	@Override
	public final Object ˋ(cd in) throws IOException {
		Object ret;
		if (in.ॱॱ() == ce.NULL) {
			in.ʻ();
			ret = null;
		} else {
			ZoomAuthClient.AuthResponse response = new ZoomAuthClient.AuthResponse();
			response.fromJson(gson, in, typeToken);
			ret = response;
		}
		return ret;
	}
}
