package com.jalvolia.zoom.sdk;

import android.util.Size;

import java.util.Comparator;

final class AreaComparator implements Comparator {

    @Override
    public final int compare(Object obj, Object obj2) {
        Size lhs = (Size) obj;
        Size rhs = (Size) obj2;
        return Integer.compare(lhs.getWidth() * lhs.getHeight(), rhs.getWidth() * rhs.getHeight());
    }
}
