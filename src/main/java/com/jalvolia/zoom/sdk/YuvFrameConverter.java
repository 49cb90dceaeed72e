/*
 * Converts camera frames from YUV_420_888 to RGBA bytes with RenderScript. A producer draws into
 * the Surface from getSurface, which backs an IO input allocation. Each buffer arrival runs
 * onBufferAvailable, which receives the frame and, if a listener is set, converts it into the
 * output allocation and hands a fresh byte array to the listener. release tears down the surface,
 * both allocations, the script and the RenderScript context, after which the object cannot be
 * used.
 */
package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.graphics.ImageFormat;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.util.Size;
import android.view.Surface;

final class YuvFrameConverter implements Allocation.OnBufferAvailableListener {
    /**
     * The object registers itself as the input allocation's buffer listener through this field.
     */
    private final Allocation.OnBufferAvailableListener bufferListener = this;
    private final RenderScript rs;
    private final Allocation yuvInput;
    private final Allocation rgbOutput;
    private final Size size;
    private ScriptIntrinsicYuvToRGB yuvToRgb;
    private YuvFrameConverter.FrameListener listener;

    YuvFrameConverter(Context context, Size size) {
        this.rs = RenderScript.create(context);
        Type.Builder yuvType = new Type.Builder(rs, Element.YUV(rs));
        yuvType.setX(size.getWidth());
        yuvType.setY(size.getHeight());
        yuvType.setYuvFormat(ImageFormat.YUV_420_888);
        // USAGE_IO_INPUT is what lets the allocation expose a Surface for a producer; USAGE_SCRIPT
        // lets the intrinsic read it.
        this.yuvInput = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_IO_INPUT | Allocation.USAGE_SCRIPT);
        this.yuvInput.setOnBufferAvailableListener(this.bufferListener);
        this.size = size;
        this.yuvToRgb = ScriptIntrinsicYuvToRGB.create(rs, Element.createPixel(rs, Element.DataType.UNSIGNED_8, Element.DataKind.PIXEL_YUV));
        this.yuvToRgb.setInput(this.yuvInput);
        // Four bytes per pixel, so a 640x480 frame yields 1,228,800 bytes.
        this.rgbOutput = Allocation.createTyped(rs, (new Type.Builder(rs, Element.RGBA_8888(rs))).setX(size.getWidth()).setY(size.getHeight()).create(), Allocation.USAGE_SCRIPT);
    }

    final Surface getSurface() {
        return this.yuvInput.getSurface();
    }

    final void clearListener() {
        this.listener = null;
    }

    final void setListener(FrameListener listener) {
        this.listener = listener;
    }

    final void release() {
        this.yuvInput.getSurface().release();
        this.yuvInput.destroy();
        this.rgbOutput.destroy();
        this.yuvToRgb.destroy();
        this.rs.destroy();
    }

    @Override
    public final void onBufferAvailable(Allocation a) {
        // Takes in the newest buffer on every callback, even when no listener is set.
        this.yuvInput.ioReceive();
        // Read once into a local so a clearListener call during conversion cannot null it between
        // the check and the call.
        FrameListener curListener = this.listener;
        if (curListener != null) {
            this.yuvToRgb.forEach(this.rgbOutput);
            // A new array per frame, so the listener may keep it.
            byte[] data = new byte[this.rgbOutput.getBytesSize()];
            this.rgbOutput.copyTo(data);
            curListener.onFrame(data, this.size);
        }
    }

    /**
     * Receives RGBA bytes, row by row, with the size given to the constructor.
     */
    interface FrameListener {
        public void onFrame(byte[] data, Size size);
    }
}
