/*
 * Stores raw bitmap pixel bytes with the width and height needed to rebuild a Bitmap, and is
 * Serializable so it can be written as a plain object.
 */
package com.jalvolia.zoom.sdk;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.nio.ByteBuffer;

class ZoomImage implements Serializable {
    private final int height;
    private final int width;
    private byte[] bytes;

    static ZoomImage fromBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The buffer size is rowBytes times height, so a 100 by 50 ARGB_8888 bitmap at 400 bytes
        // per row gives 20000 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getRowBytes() * height);
        bitmap.copyPixelsToBuffer(buffer);
        byte[] bytes = buffer.array();
        return new ZoomImage(bytes, width, height);
    }

    ZoomImage(byte[] bytes, int width, int height) {
        this.bytes = bytes;
        this.width = width;
        this.height = height;
    }

    final Bitmap toRgb565Bitmap() {
        Bitmap bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.RGB_565);
        // For RGB_565 the array must hold at least width times height times 2 bytes, or
        // copyPixelsFromBuffer throws.
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(this.bytes));
        return bitmap;
    }

    final Bitmap toArgbBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
        // ARGB_8888 needs width times height times 4 bytes, so the 20000-byte example above fits
        // exactly.
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(this.bytes));
        return bitmap;
    }

    int getWidth() {
        return this.width;
    }

    int getHeight() {
        return this.height;
    }

    byte[] getBytes() {
        return this.bytes;
    }
}
