/*
 * Called after each layout pass of the ready screen, but does its work only once, guarded by a
 * flag on the fragment. It builds one rounded background from a drawable resource and sizes its
 * padding and radius from density and customisation. It then puts the background behind the header
 * and the subtext only where comparing them with the oval's top and bottom, read from the
 * fragment's arguments, allows it.
 */
package com.jalvolia.zoom.sdk;

import android.graphics.drawable.GradientDrawable;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * Gives the ready screen's header and subtext their rounded background, once, after the first
 * layout pass.
 */
final class ReadyTextBackgroundListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private FeedbackCenterContentFragment outerFragment;

    ReadyTextBackgroundListener(FeedbackCenterContentFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    public final void onGlobalLayout() {
        if (this.outerFragment.textBackgroundApplied) {
            return;
        }

        float scale = ViewStyler.computeScreenScale();

        // The flag is set before the layout changes below, which start another layout pass; that
        // pass then returns at once instead of running this again.
        outerFragment.textBackgroundApplied = true;

        // Five dp, scaled by the frame's size ratio and the screen scale: density 3, ratio 1 and
        // scale 1 give 15 px on every side.
        int padding = (int) (outerFragment.getResources().getDisplayMetrics().density * 5f * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * scale);

        GradientDrawable textBackground = (GradientDrawable) outerFragment.getResources().getDrawable(R.drawable.zoom_ready_text_background);
        // mutate gives this drawable its own state, so the radius and colour set here don't alter
        // other uses of the resource.
        textBackground.mutate();
        textBackground.setCornerRadius(ZoomSDK.currentCustomization.guidanceCustomization.readyScreenTextBackgroundCornerRadius * outerFragment.getResources().getDisplayMetrics().density * ZoomSDK.currentCustomization.frameCustomization.sizeRatio);
        ViewStyler.applyTextViewGradientColor(outerFragment.getActivity(), outerFragment.readyScreenHeader, textBackground, ZoomSDK.currentCustomization.guidanceCustomization.readyScreenTextBackgroundColor);

        // The oval's edges arrive in the arguments and are shifted by the frame's top margin,
        // converted to pixels, so they can be compared with on-screen positions.
        float ovalBottom = outerFragment.getArguments().getFloat("bottomOval") + ZoomSDK.currentCustomization.frameCustomization.topMargin * outerFragment.getResources().getDisplayMetrics().density;
        float ovalTop = outerFragment.getArguments().getFloat("topOval") + ZoomSDK.currentCustomization.frameCustomization.topMargin * outerFragment.getResources().getDisplayMetrics().density;
        int[] textLocation = new int[2];
        outerFragment.readyScreenHeader.getLocationOnScreen(textLocation);
        int[] subTextLocation = new int[2];
        outerFragment.readyScreenSubtext.getLocationOnScreen(subTextLocation);
        float textHeight = outerFragment.readyScreenHeader.getHeight();
        float subTextHeight = outerFragment.readyScreenSubtext.getHeight();
        // Example: a header at y 300, 60 high, with padding 15 gives textTop 345. An oval top of
        // 330 satisfies ovalTop <= textTop, so the header gets the background.
        float textTop = textLocation[1] + padding + textHeight / 2f;
        float subTextBottom = subTextLocation[1] - padding - subTextHeight / 2f;
        boolean ovalDoesNotOverlapText = ovalTop <= textTop;
        boolean ovalDoesNotOverlapSubtext = ovalBottom >= subTextBottom;

        if (ovalDoesNotOverlapText) {
            LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) outerFragment.readyScreenHeader.getLayoutParams();

            textParams.setMarginStart((int) (20f * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * scale));
            textParams.setMarginEnd((int) (20f * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * scale));

            outerFragment.readyScreenHeader.setLayoutParams(textParams);
            outerFragment.readyScreenHeader.setPadding(padding, padding, padding, padding);
            outerFragment.readyScreenHeader.setBackground(textBackground);
            outerFragment.readyScreenHeader.invalidate();
        }

        if (ovalDoesNotOverlapSubtext) {
            LinearLayout.LayoutParams subTextParams = (LinearLayout.LayoutParams) outerFragment.readyScreenSubtext.getLayoutParams();

            subTextParams.setMarginStart((int) (20f * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * scale));
            subTextParams.setMarginEnd((int) (20f * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * scale));

            outerFragment.readyScreenSubtext.setLayoutParams(subTextParams);
            outerFragment.readyScreenSubtext.setPadding(padding, padding, padding, padding);
            // The subtext gets its own drawable built from the same state, because one drawable
            // instance has a single callback and can't serve two views.
            outerFragment.readyScreenSubtext.setBackground(textBackground.getConstantState().newDrawable());
            outerFragment.readyScreenSubtext.invalidate();
        }
    }
}
