/*
 * Reveals the capture screen after the entry transition. It fades in the oval, slides in the
 * feedback bar, shows the cancel button for the two top locations and fades out the activity's
 * transition view. Then, 500 ms later on the fragment's main handler, it places the logo container
 * relative to the oval's text and logo positions. All of its state lives on the fragment, so it
 * only reads and writes the fragment's views and flags.
 */
package com.jalvolia.zoom.sdk;

import android.view.View;

final class ShowUiRunnable implements Runnable {
    final ZoomAuthFragment fragment;

    ShowUiRunnable(ZoomAuthFragment fragment){
        this.fragment = fragment;
    }


    @Override
    public final void run() {
        this.fragment.ovalView.setVisibility(View.VISIBLE);

        FeedbackView progressBar = this.fragment.progressBar;
        // The bar's slide-in is delayed 50 ms after the oval is made visible.
        progressBar.postDelayed(new SlideInTask(progressBar), 50);

        this.fragment.ovalView.animate().alpha(1).setDuration(200).start();
        // Only TOP_LEFT and TOP_RIGHT make the cancel button visible here; CUSTOM and DISABLED
        // were set to GONE in onCreateView.
        if (ZoomSDK.currentCustomization.cancelButtonCustomization.location == ZoomCancelButtonCustomization.ButtonLocation.TOP_LEFT ||
                ZoomSDK.currentCustomization.cancelButtonCustomization.location == ZoomCancelButtonCustomization.ButtonLocation.TOP_RIGHT) {
            this.fragment.backButton.setVisibility(View.VISIBLE);
            // A ViewPropertyAnimator starts on its own at the next frame, so no start() call is
            // needed here.
            this.fragment.backButton.animate().alpha(1).setDuration(750).setStartDelay(50);
        }

        final ZoomHostActivity activity = (ZoomHostActivity) this.fragment.getActivity();
        // Without an activity both the transition fade and the delayed logo placement are skipped.
        if (activity == null) return;
        activity.transitionView.animate().alpha(0).setDuration(750).setStartDelay(0);

        final ShowUiRunnable outer = this;
        this.fragment.mainHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // The logo step is posted on mainHandler, which onPause clears, and it also checks
                // paused and isAdded itself.
                if (!outer.fragment.isAdded() || outer.fragment.paused) return;
                outer.fragment.logoContainer.setAlpha(0);
                outer.fragment.logoContainer.setVisibility(View.VISIBLE);
                outer.fragment.logoText.setAlpha(0);
                outer.fragment.logoFaded = false;
                outer.fragment.ovalView.updateLayout();
                // Example: text position 900 and paddingPx 24 give 900 - 48 = 852, since the shift
                // doubles the padding.
                int yPositionNecessaryForText = outer.fragment.ovalView.getTextPosition() - (outer.fragment.paddingPx << 1);
                // The container height is also subtracted, so the container's bottom lands at the
                // logo target; e.g. logo position 700, height 80, padding 24 give 700 - 80 - 48 =
                // 572.
                int yPositionNecessaryForLogo = outer.fragment.ovalView.getLogoPosition() - outer.fragment.logoContainer.getHeight() - (outer.fragment.paddingPx << 1);
                // A logo target higher on screen than the text target puts the container's bottom
                // on the text target instead; with 572 < 852 above, y = 852 - 80 = 772.
                if (yPositionNecessaryForLogo < yPositionNecessaryForText) {
                    outer.fragment.logoContainer.animate().alpha(1).y(yPositionNecessaryForText - outer.fragment.logoContainer.getHeight()).setDuration(500);
                } else {
                    // Otherwise a frame aspect ratio under 1.4 places the container at the text
                    // target plus height/1.5 (852 + 80/1.5 ≈ 905.3), and a ratio of 1.4 or more
                    // uses the logo target directly.
                    if (ZoomSDK.getZoomFrameAspectRatio() < 1.4){
                        outer.fragment.logoContainer.animate().alpha(1).y((yPositionNecessaryForText + (float) (outer.fragment.logoContainer.getHeight()/1.5))).setDuration(500);
                    }else{
                        outer.fragment.logoContainer.animate().alpha(1).y(yPositionNecessaryForLogo).setDuration(500);
                    }
                }
            }
        }, 500);
        this.fragment.mainHandler.postDelayed(new Runnable() {
                                   @Override
                                   public final void run() {
                                   }
                               }
                , 1400);
    }
}
