/*
 * Draws the oval frame for the face capture. updateLayout sizes the oval and builds an even-odd
 * path covering everything else, and it runs again on each size change. onDraw fills that path,
 * strokes the oval, and draws a progress arc; showHoldSteady animates the arc's sweep from 0 to
 * 360 degrees and stopAnimation resets it. Colours and widths are read from the customisation on
 * every draw, so changes there show at the next invalidate.
 */
package com.jalvolia.zoom.sdk;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * The oval the user puts the face in. Outside it the view is filled (white in low light); an arc
 * runs round it while the face holds steady. Colours follow ZoomSDK.currentCustomization.ovalCustomization: a colour resource id
 * or an ARGB value, 0 meaning white.
 */
final class OvalView extends View {
    /**
     * Used both for the alpha fade and for how long the helper thread sleeps, so the two stay
     * equal.
     */
    private static final long FADE_OUT_MS = 300;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path outside = new Path();
    private boolean expanded;
    private boolean dark;
    private boolean transparentBackground;
    /**
     * Degrees of the arc, from 0 to 360; 0 hides it.
     */
    private float progressSweep;
    private ValueAnimator progressAnimator;

    public OvalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private int color(int value) {
        if (value == 0) {
            return Color.WHITE;
        }
        // A value of 0 never reaches this check, so a transparent 0 always draws as white. Other
        // values go to ViewStyler to tell resource ids from colours.
        return ViewStyler.resolveColorKind(getContext(), value) == ViewStyler.ColorKind.RESOURCE
                ? ContextCompat.getColor(getContext(), value) : value;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout();
    }

    /**
     * Places the oval: 60 % of the width (80 % when expanded), 1.3 times as high as wide, centred.
     */
    void updateLayout() {
        float width = getWidth() * (expanded ? 0.8f : 0.6f);
        // Example: a 1000×1600 view gives a 600-wide, 780-high oval from (200, 410) to (800,
        // 1190). In a 1000×800 view the 0.9 cap limits the height to 720, so the oval is flatter
        // than 1.3.
        float height = Math.min(width * 1.3f, getHeight() * 0.9f);
        oval.set((getWidth() - width) / 2f, (getHeight() - height) / 2f, (getWidth() + width) / 2f, (getHeight() + height) / 2f);
        outside.reset();
        // Even-odd filling leaves the area inside both the rectangle and the oval unpainted, so
        // only the part outside the oval is filled.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addOval(oval, Path.Direction.CW);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ZoomOvalCustomization custom = ZoomSDK.currentCustomization.ovalCustomization;
        if (!transparentBackground) {
            // Low light gets a white fill; otherwise the fill is black with alpha 0xB3 of 0xFF.
            fillPaint.setColor(dark ? Color.WHITE : 0xB3000000);
            canvas.drawPath(outside, fillPaint);
        }
        strokePaint.setColor(color(custom.strokeColor));
        // Widths below 1 are raised to 1 so the stroke never vanishes.
        strokePaint.setStrokeWidth(Math.max(custom.strokeWidth, 1));
        canvas.drawOval(oval, strokePaint);
        if (progressSweep > 0) {
            progressPaint.setColor(color(custom.progressColor1));
            progressPaint.setStrokeWidth(Math.max(custom.progressStrokeWidth, 1));
            float offset = Math.max(custom.progressRadialOffset, 0);
            // The ring grows the oval's bounds by the offset on every side, so the arc runs
            // outside the stroke; a negative offset counts as 0. A new RectF is made on every
            // frame.
            RectF ring = new RectF(oval.left - offset, oval.top - offset, oval.right + offset, oval.bottom + offset);
            // Starting at -90 degrees puts the arc's start at the top, and positive sweeps run
            // clockwise.
            canvas.drawArc(ring, -90f, progressSweep, false, progressPaint);
        }
    }

    void setTransparentBackground() {
        transparentBackground = true;
        invalidate();
    }

    void setIsDark(boolean dark) {
        this.dark = dark;
        invalidate();
    }

    float getOvalWidth() {
        return oval.width();
    }

    float getOvalHeight() {
        return oval.height();
    }

    /** Y of the oval's bottom edge. */
    int getTextPosition() {
        return (int) oval.bottom;
    }

    /** Y of the view's bottom edge. */
    int getLogoPosition() {
        return getHeight();
    }

    boolean isExpanded() {
        return expanded;
    }

    void expand() {
        expanded = true;
        updateLayout();
    }

    void shrink() {
        expanded = false;
        // Shrinking cancels any running arc, which expanding does not.
        stopAnimation();
        updateLayout();
    }

    /**
     * Runs the arc once round the oval.
     */
    void showHoldSteady() {
        stopAnimation();
        // The sweep reaches 360 after 1.5 s and stays there, leaving a full ring, until
        // stopAnimation or another call resets it.
        progressAnimator = ValueAnimator.ofFloat(0f, 360f).setDuration(1500);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressSweep = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        progressAnimator.start();
    }

    void stopAnimation() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        progressSweep = 0;
        invalidate();
    }

    /**
     * Fades the oval out. The caller may block the UI thread until onEnd runs, so onEnd runs on a
     * thread of its own once the fade's time has passed.
     */
    void animateOut(final Runnable onEnd) {
        animate().alpha(0f).setDuration(FADE_OUT_MS);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(FADE_OUT_MS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // onEnd runs on the helper thread, not the UI thread, so any view work in it must
                // be posted back. An interrupt ends the wait early and still runs onEnd.
                onEnd.run();
            }
        }).start();
    }
}
