/*
 * Draws a 270-degree ring arc whose start angle follows the drawable's level, so a host that steps
 * the level from 0 to 10000 turns it one full circle. The paint and arc rectangle are reused
 * across draws, and draw recomputes the stroke width and arc bounds each time. A level or colour
 * change only invalidates, so the next draw picks it up.
 */
package com.jalvolia.zoom.sdk.libs;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A spinning arc. A ProgressBar turns it by changing its level (0 to 10000 per turn).
 */
public final class SpinnerDrawable extends Drawable implements IndicatorController {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();

    public SpinnerDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFFFFFFFF);
    }

    @Override
    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // The arc fits the largest centred square in the bounds, with a stroke a tenth of its side
        // and each edge inset by one stroke; for 100×60 bounds the side is 60, the stroke 6 and
        // the arc square 48 wide.
        float size = Math.min(getBounds().width(), getBounds().height());
        float stroke = size / 10f;
        paint.setStrokeWidth(stroke);
        arc.set(getBounds().exactCenterX() - size / 2f + stroke, getBounds().exactCenterY() - size / 2f + stroke,
                getBounds().exactCenterX() + size / 2f - stroke, getBounds().exactCenterY() + size / 2f - stroke);
        // Level 2500 starts the arc at 90 degrees, while the sweep stays 270.
        canvas.drawArc(arc, getLevel() * 360f / 10000f, 270f, false, paint);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        // Returning true reports that the level change altered the drawable.
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
