/*
 * A TextView subclass with no behaviour of its own; the two-argument constructor lets layouts
 * inflate it.
 */
package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The message of the feedback bar.
 */
final class FeedbackTextView extends TextView {
    public FeedbackTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
