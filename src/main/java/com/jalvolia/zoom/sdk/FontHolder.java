/*
 * Holds shared static typefaces, each created once by family name in normal style. The screens
 * read them, and the fields are not final, so they can be replaced.
 */
package com.jalvolia.zoom.sdk;

import android.graphics.Typeface;

/**
 * Typefaces of the guidance and capture screens.
 */
final class FontHolder {
    static Typeface typeface = Typeface.create("sans-serif", Typeface.NORMAL);
    static Typeface headerTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    static Typeface bodyTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
    static Typeface buttonTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);

    private FontHolder() {
    }
}
