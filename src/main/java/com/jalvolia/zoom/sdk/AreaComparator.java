/*
 * Orders sizes by pixel area (width times height), smallest first, so 640x480 sorts before
 * 1280x720.
 */
package com.jalvolia.zoom.sdk;

import android.util.Size;

import java.util.Comparator;

final class AreaComparator implements Comparator<Size> {

    @Override
    public final int compare(Size lhs, Size rhs) {
        return Integer.compare(lhs.getWidth() * lhs.getHeight(), rhs.getWidth() * rhs.getHeight());
    }
}
