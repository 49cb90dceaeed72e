package com.jalvolia.zoom.sdk;

import com.jalvolia.zoom.sdk.libs.cd;
import com.jalvolia.zoom.sdk.libs.ce;
import com.jalvolia.zoom.sdk.libs.ck;
import com.jalvolia.zoom.sdk.libs.cm;
import com.jalvolia.zoom.sdk.libs.cq;
import com.jalvolia.zoom.sdk.libs.ct;

import java.io.IOException;

/**
 * Type adapter for Code objects.
 */
public final class CodeTypeAdapter extends com.jalvolia.zoom.sdk.libs.au implements cm {
    private com.jalvolia.zoom.sdk.libs.ai context;
    private ct options;
    private cq config;

    public CodeTypeAdapter(com.jalvolia.zoom.sdk.libs.ai context, ct options, cq config) {
        this.context = context;
        this.options = options;
        this.config = config;
    }

    @Override
    public final void ˏ(ck writer, Object object) throws IOException {
        if (object == null) {
            writer.ʻ();
            return;
        }
        ((ZoomAuthClient.AuthConfig) object).toJson(context, writer, config);
    }

    @Override
    public final Object ˋ(cd reader) throws IOException {
        if (reader.ॱॱ() == ce.NULL) {
            reader.ˊॱ();
            return null;
        }
        ZoomAuthClient.AuthConfig code = new ZoomAuthClient.AuthConfig();
        code.fromJson(context, reader, options);
        return code;
    }
}
