/*
 * Supplies a fragment whose view is one plain View with no content, so the screen slot it fills
 * draws nothing.
 */
package com.jalvolia.zoom.sdk;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Empty centre content of a guidance screen.
 */
public final class BlankContentFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }
}
