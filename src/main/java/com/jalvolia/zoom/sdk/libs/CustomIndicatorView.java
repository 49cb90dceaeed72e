/*
 * A ProgressBar forced indeterminate after super, so it animates without a progress value even if
 * attrs set it determinate; its only constructor needs attrs.
 */
package com.jalvolia.zoom.sdk.libs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The busy indicator of the result screen; it shows the drawable set with setIndeterminateDrawable.
 */
public final class CustomIndicatorView extends ProgressBar {
    public CustomIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
