package com.jalvolia.zoom.sdk;

import com.jalvolia.zoom.sdk.libs.cx;
import com.jalvolia.zoom.sdk.libs.dr;

import java.io.IOException;

final class EmptyCallback implements cx {
    @Override
    public final void ˊ(dr response) throws IOException {
    }

    @Override
    public final void ˊ(IOException e) {
    }
}
