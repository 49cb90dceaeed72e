/*
 * Stores a ratio and asks for a new layout; onMeasure then replaces the measured size with fit's
 * result, which PreviewView also uses.
 */
package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.view.TextureView;

/**
 * Camera2 preview texture that keeps the aspect ratio it is given.
 */
final class AutoFitTextureView extends TextureView {
    private int ratioWidth = 0;
    private int ratioHeight = 0;

    AutoFitTextureView(Context context) {
        super(context);
    }

    void setAspectRatio(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int[] size = fit(getMeasuredWidth(), getMeasuredHeight(), ratioWidth, ratioHeight);
        setMeasuredDimension(size[0], size[1]);
    }

    /**
     * The size of the given ratio that covers width × height (the frame clips the overflow).
     */
    static int[] fit(int width, int height, int ratioWidth, int ratioHeight) {
        // Until setAspectRatio gives a non-zero ratio, the measured size passes through unchanged.
        if (ratioWidth == 0 || ratioHeight == 0) {
            return new int[]{width, height};
        }
        // Cross-multiplying compares width/height with ratioWidth/ratioHeight without division. At
        // 3:4, 1080×1000 gives 4320 > 3000, so the width is kept and the height becomes 1440.
        // 1080×1920 gives 4320 < 5760, so the result is 1440×1920. Integer division drops the
        // remainder.
        if (width * ratioHeight > height * ratioWidth) {
            return new int[]{width, width * ratioHeight / ratioWidth};
        }
        return new int[]{height * ratioWidth / ratioHeight, height};
    }
}
