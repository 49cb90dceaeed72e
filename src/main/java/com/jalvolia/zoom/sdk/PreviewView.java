/*
 * Does for a SurfaceView what AutoFitTextureView does for a TextureView: it stores a ratio, asks
 * for a new layout, and lets the shared fit method choose the measured size.
 */
package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Camera1 preview surface that keeps the aspect ratio it is given.
 */
final class PreviewView extends SurfaceView {
    private int ratioWidth = 0;
    private int ratioHeight = 0;

    PreviewView(Context context) {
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
        // Calling the same fit keeps both preview kinds sized the same way.
        int[] size = AutoFitTextureView.fit(getMeasuredWidth(), getMeasuredHeight(), ratioWidth, ratioHeight);
        setMeasuredDimension(size[0], size[1]);
    }
}
