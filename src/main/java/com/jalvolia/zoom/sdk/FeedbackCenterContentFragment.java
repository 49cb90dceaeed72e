/*
 * Shows the centre content of one pre-enrollment guidance screen, chosen by the ScreenType that
 * newInstance or newInstanceWithOval put in the argument bundle. onCreateView inflates one layout
 * that holds every possible view and styles the texts. It then shows, hides or fills views for the
 * type: a header and message for GENERIC, two guidance images for LIGHTING, FACE_ANGLE and RETRY,
 * and the separate ready content for READY_OVAL. Text sizes and root margins are then scaled by
 * the frame size ratio times the screen scale. For FACE_ANGLE with branding enabled, the fragment
 * registers itself as a layout listener and shows the branding image once in onGlobalLayout.
 */
package com.jalvolia.zoom.sdk;

import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public final class FeedbackCenterContentFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener {
    protected ImageView zoomDialogImage;
    protected TextView dialogText1;
    protected TextView preEnrollHeader;
    private TextView dialogText2;
    private TextView feedbackIconsHeader;
    private ImageView firstIconImage;
    private ImageView secondIconImage;
    protected TextView readyScreenHeader;
    protected TextView readyScreenSubtext;
    protected RelativeLayout zoomIconLayout;

    private LinearLayout feedbackIconsLayout;
    private RelativeLayout readyScreenContent;

    private boolean isReady = false;
    private boolean autoShow = true;
    private ScreenType screenType;
    protected boolean textBackgroundApplied = false;
    /**
     * The listener stays registered and fires on every layout pass; this flag makes onGlobalLayout
     * set the branding image only on the first pass.
     */
    private boolean brandingApplied = false;
    /**
     * Read in onCreateView, so FACE_ANGLE branding appears only if this is set true before the
     * view is created.
     */
    protected boolean showBranding = false;

    /**
     * Stored in the arguments as a Serializable under "screenType" and read back in onCreateView
     * to pick the views to show.
     */
    protected enum ScreenType {
        GENERIC,
        LIGHTING,
        FACE_ANGLE,
        READY_OVAL,
        RETRY
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // Passing the container with attachToRoot false gives the root layout params from the
        // container without attaching it; those params are cast and rescaled at the end of this
        // method.
        View rootView = inflater.inflate(R.layout.fragment_pre_enroll_center_content, container, false);

        feedbackIconsLayout = rootView.findViewById(R.id.feedbackIconsLayout);
        zoomIconLayout = rootView.findViewById(R.id.zoomIconLayout);
        zoomDialogImage = rootView.findViewById(R.id.zoomDialogImage);

        preEnrollHeader = rootView.findViewById(R.id.preEnrollHeader);
        ViewStyler.applyTextColor(preEnrollHeader);
        preEnrollHeader.setTypeface(FontHolder.headerTypeface);

        feedbackIconsHeader = rootView.findViewById(R.id.feedbackIconsHeader);
        ViewStyler.applyTextColor(feedbackIconsHeader);
        feedbackIconsHeader.setTypeface(FontHolder.headerTypeface);

        dialogText1 = rootView.findViewById(R.id.zoomDialogText1);
        dialogText2 = rootView.findViewById(R.id.zoomDialogText2);

        dialogText1.setTypeface(FontHolder.bodyTypeface);
        dialogText2.setTypeface(FontHolder.bodyTypeface);

        ViewStyler.applyTextColor(dialogText1);
        ViewStyler.applyTextColor(dialogText2);

        readyScreenHeader = rootView.findViewById(R.id.readyScreenHeader);
        readyScreenSubtext = rootView.findViewById(R.id.readyScreenSubtext);

        readyScreenHeader.setTypeface(FontHolder.headerTypeface);
        readyScreenSubtext.setTypeface(FontHolder.bodyTypeface);

        ViewStyler.applyTextColor(readyScreenHeader);
        ViewStyler.applyTextColor(readyScreenSubtext);

        readyScreenContent = rootView.findViewById(R.id.readyScreenContent);

        firstIconImage = rootView.findViewById(R.id.iconMessage1);
        secondIconImage = rootView.findViewById(R.id.iconMessage2);

        // setLetterSpacing exists only from API 21 (LOLLIPOP), so older devices keep the default
        // spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialogText1.setLetterSpacing(0.05f);
            dialogText2.setLetterSpacing(0.05f);
        }

        // A null type sends the header to feedbackIconsHeader and matches none of the branches
        // below, so the layout's default visibilities stay as they are.
        screenType = (ScreenType)getArguments().get("screenType");
        // Only GENERIC writes the header to preEnrollHeader. Every other type, READY_OVAL
        // included, writes it to feedbackIconsHeader, and READY_OVAL also sets it on
        // readyScreenHeader.
        if (screenType == ScreenType.GENERIC) {
            preEnrollHeader.setText(getArguments().getString("header"));
        } else {
            feedbackIconsHeader.setText(getArguments().getString("header"));
        }

        if (screenType == ScreenType.GENERIC) {
            // GENERIC only fills dialogText1 and keeps the visibilities the layout declares.
            dialogText1.setText(getArguments().getString("message"));
        } else if (screenType == ScreenType.LIGHTING) {
            preEnrollHeader.setVisibility(View.GONE);
            dialogText1.setVisibility(View.GONE);
            zoomDialogImage.setVisibility(View.GONE);
            feedbackIconsHeader.setVisibility(View.VISIBLE);
            firstIconImage.setVisibility(View.VISIBLE);
            secondIconImage.setVisibility(View.VISIBLE);
            // The drawables are resource ids from the current customization, resolved against the
            // activity. Only the first (good) image pulses.
            firstIconImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), ZoomSDK.currentCustomization.guidanceCustomization.images.goodLightingImage));
            secondIconImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), ZoomSDK.currentCustomization.guidanceCustomization.images.badLightingImage));

            startPulseAnimation(firstIconImage);
        } else if (screenType == ScreenType.FACE_ANGLE) {
            preEnrollHeader.setVisibility(View.GONE);
            dialogText1.setVisibility(View.GONE);
            zoomDialogImage.setVisibility(View.GONE);

            // Branding needs all three conditions: showBranding, a nonzero image resource and the
            // showIntroScreenBrandingImage flag. The image was hidden just above and is shown
            // again by onGlobalLayout after the next layout pass.
            if (showBranding && ZoomSDK.currentCustomization.guidanceCustomization.images.introScreenBrandingImage != 0 && ZoomSDK.currentCustomization.guidanceCustomization.showIntroScreenBrandingImage) {
                zoomDialogImage.getViewTreeObserver().addOnGlobalLayoutListener(this);
            } else {
                zoomDialogImage.setVisibility(View.GONE);
            }

            feedbackIconsHeader.setVisibility(View.VISIBLE);
            firstIconImage.setVisibility(View.VISIBLE);
            secondIconImage.setVisibility(View.VISIBLE);
            firstIconImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), ZoomSDK.currentCustomization.guidanceCustomization.images.goodFaceAngleImage));
            secondIconImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), ZoomSDK.currentCustomization.guidanceCustomization.images.badFaceAngleImage));

            startPulseAnimation(firstIconImage);
        } else if (screenType == ScreenType.READY_OVAL) {
            readyScreenContent.setVisibility(View.VISIBLE);

            readyScreenHeader.setText(getArguments().getString("header"));
            readyScreenSubtext.setText(getArguments().getString("message"));

            readyScreenHeader.getViewTreeObserver().addOnGlobalLayoutListener(new ReadyTextBackgroundListener(this));
        } else if (screenType == ScreenType.RETRY) {
            preEnrollHeader.setVisibility(View.GONE);
            dialogText1.setVisibility(View.GONE);
            zoomDialogImage.setVisibility(View.GONE);
            feedbackIconsHeader.setVisibility(View.VISIBLE);
            firstIconImage.setVisibility(View.VISIBLE);
            secondIconImage.setVisibility(View.VISIBLE);
            // RETRY shows the good-lighting and good-face-angle images side by side and starts no
            // pulse.
            firstIconImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), ZoomSDK.currentCustomization.guidanceCustomization.images.goodLightingImage));
            secondIconImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), ZoomSDK.currentCustomization.guidanceCustomization.images.goodFaceAngleImage));
        }

        // Each size is a base sp value times sizeRatio times the screen scale. For example,
        // sizeRatio 1.0 and scale 0.9 turn the 32sp header into 28.8sp. dialogText2 keeps the size
        // from the layout.
        float scale = ViewStyler.computeScreenScale();
        float textScale = ZoomSDK.currentCustomization.frameCustomization.sizeRatio * scale;
        preEnrollHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f * textScale);
        readyScreenHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f * textScale);
        readyScreenSubtext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f * textScale);
        dialogText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textScale * 20f);
        feedbackIconsHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f * textScale);

        // The cast holds only when the container lays out its children with
        // FrameLayout.LayoutParams; any other container type throws ClassCastException here.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        // Each margin is scaled by the same factor and truncated to an int, so 24px at factor 0.9
        // becomes 21. The params come from a fresh inflate, so the scaling does not compound
        // across recreations.
        params.setMargins((int) (params.leftMargin * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * scale),
                (int) (params.topMargin * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * scale),
                (int) (params.rightMargin * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * scale),
                (int) (params.bottomMargin * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * scale));

        rootView.setLayoutParams(params);

        return rootView;
    }

    @Override
    public void onGlobalLayout() {
        if (!brandingApplied) {
            brandingApplied = true;
            zoomIconLayout.setVisibility(View.VISIBLE);
            zoomDialogImage.setVisibility(View.VISIBLE);

            // A zero resource falls back to the bundled zoom_logo drawable. The FACE_ANGLE path
            // registers this listener only for a nonzero id.
            int resource = ZoomSDK.currentCustomization.guidanceCustomization.images.introScreenBrandingImage;
            Context context = zoomDialogImage.getContext();
            if (resource == 0) {
                zoomDialogImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zoom_logo));
            } else {
                zoomDialogImage.setImageDrawable(ContextCompat.getDrawable(context, resource));
            }
        }
    }

    /**
     * Splits the text at blank lines and fills dialogText1 and dialogText2 when there are exactly
     * two parts. For example, "A\n\nB" gives "A" and "B". Three parts, or a single part such as
     * "A\n\n" (split drops trailing empties), put the whole resource into dialogText1 and hide
     * dialogText2.
     */
    protected void setTextFromResource(int textId) {
        String text = getString(textId);
        String[] textSplit = text.split("\n\n");
        if (textSplit.length == 2) {
            dialogText1.setText(textSplit[0]);
            dialogText2.setText(textSplit[1]);
            dialogText2.setVisibility(View.VISIBLE);
        } else {
            // setText(int) loads the same resource again, so the unsplit string is shown.
            dialogText1.setText(textId);
            dialogText2.setVisibility(View.GONE);
        }
    }

    /**
     * Grows the view from 1.0 to 1.2 of its size about its centre over 1.5 s, then reverses,
     * repeating until the view's animation is cleared.
     */
    private static void startPulseAnimation(View view) {
        Animation pulseAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                Animation.RELATIVE_TO_SELF,.5f, Animation.RELATIVE_TO_SELF,.5f);
        pulseAnimation.setFillAfter(true);
        pulseAnimation.setDuration(1500);
        pulseAnimation.setRepeatMode(Animation.REVERSE);
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        pulseAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        view.startAnimation(pulseAnimation);
    }

    /**
     * The values go into arguments because a Bundle set with setArguments survives the framework
     * re-creating the fragment through its no-arg constructor.
     */
    protected static FeedbackCenterContentFragment newInstance(String header, String message, ScreenType type) {
        FeedbackCenterContentFragment feedbackCenterContentFragment = new FeedbackCenterContentFragment();

        Bundle bundle = new Bundle();
        bundle.putString("header", header);
        bundle.putString("message", message);
        bundle.putSerializable("screenType", type);

        feedbackCenterContentFragment.setArguments(bundle);

        return feedbackCenterContentFragment;
    }

    /**
     * Same as newInstance, plus the oval's top and bottom stored under "topOval" and "bottomOval";
     * onCreateView does not read these two values.
     */
    protected static FeedbackCenterContentFragment newInstanceWithOval(String header, String message, ScreenType type, float topOval, float bottomOval) {
        FeedbackCenterContentFragment feedbackCenterContentFragment = new FeedbackCenterContentFragment();

        Bundle bundle = new Bundle();
        bundle.putString("header", header);
        bundle.putString("message", message);
        bundle.putSerializable("screenType", type);
        bundle.putFloat("topOval", topOval);
        bundle.putFloat("bottomOval", bottomOval);

        feedbackCenterContentFragment.setArguments(bundle);

        return feedbackCenterContentFragment;
    }

}
