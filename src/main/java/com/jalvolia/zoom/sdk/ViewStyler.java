/*
 * Applies colors to views, text, drawables and the activity indicator, taking them from
 * ZoomSDK.currentCustomization or from the caller, and computes a display scale factor. Most apply
 * methods treat 0 as unset and fall back to a default, such as the zoom_gradient drawable or a
 * default color resource, or leave the target unchanged. Otherwise resolveColorKind decides
 * whether the int is a resource id, which goes through setBackgroundResource or
 * ContextCompat.getColor, or a raw ARGB value, which is applied directly. No state is kept here;
 * the shared customization is read at each call, so styled views keep their colors until styled
 * again.
 */
package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Holds only static helpers and the ColorKind enum.
 */
final class ViewStyler {

    // Scale relative to a 360dp-wide screen, adjusted for the frame's deviation from 16:9.
    static float computeScreenScale() {
        // frameScale is 1 for a 16:9 frame; a frame ratio of 2.0 gives 2 / 1.778 ≈ 1.125.
        float frameScale = ZoomSDK.getZoomFrameAspectRatio() / (16.f / 9.f);
        // Width in dp divided by 360: a 1080 px screen at density 3 is 360 dp and gives 1.0, while
        // 1440 px at density 3.5 gives about 1.143, and times 1.125 that is about 1.286. System
        // display metrics are read, not those of any particular Context.
        return Resources.getSystem().getDisplayMetrics().widthPixels
                / (Resources.getSystem().getDisplayMetrics().density * 360)
                * frameScale;
    }

    /**
     * RESOURCE means the int is passed on as a resource id; COLOR means it is used as a packed
     * ARGB value.
     */
    enum ColorKind {COLOR, RESOURCE}

    // A value that resolves as a resource is treated as a resource id, anything else as a raw color.
    static ColorKind resolveColorKind(Context context, int colorResId) {
        // The TypedValue is only a target for the lookup and its contents are discarded; all that
        // matters is whether getValue succeeds.
        TypedValue typedValue = new TypedValue();
        try {
            // getValue throws Resources.NotFoundException for an int that names no resource, which
            // sends raw color values to the catch; with resolveRefs true, a resource that points
            // to another resource still counts as a resource.
            context.getResources().getValue(colorResId, typedValue, true);
            return ColorKind.RESOURCE;
        } catch (Exception e) {
            return ColorKind.COLOR;
        }
    }

    static void applyBackground(View view) {
        // 0 stands for unset, so a raw fully transparent color (0x00000000) cannot be chosen here;
        // it yields the zoom_gradient default instead.
        if (ZoomSDK.currentCustomization.frameCustomization.backgroundColor == 0) {
            view.setBackgroundResource(R.drawable.zoom_gradient);
        } else {
            switch (resolveColorKind(view.getContext(),
                    ZoomSDK.currentCustomization.frameCustomization.backgroundColor)) {
                // setBackgroundResource accepts a drawable as well as a color resource, so either
                // kind of id works here.
                case RESOURCE:
                    view.setBackgroundResource(
                            ZoomSDK.currentCustomization.frameCustomization.backgroundColor);
                    break;
                // A raw ARGB value becomes a solid color background.
                case COLOR:
                    view.setBackgroundColor(
                            ZoomSDK.currentCustomization.frameCustomization.backgroundColor);
                    break;
            }
        }
    }

    /**
     * Tints the drawable with the guidance foreground color, defaulting to zoom_default_foreground
     * when that value is 0.
     */
    static void applyIconTint(Context context, Drawable drawable) {
        int fgColor;
        if (ZoomSDK.currentCustomization.guidanceCustomization.foregroundColor == 0) {
            fgColor = ContextCompat.getColor(context, R.color.zoom_default_foreground);
        } else {
            // A resource id is resolved to its color int, while a raw value is used as it is.
            switch (resolveColorKind(context, ZoomSDK.currentCustomization.guidanceCustomization.foregroundColor)) {
                case RESOURCE:
                    fgColor = ContextCompat.getColor(
                            context, ZoomSDK.currentCustomization.guidanceCustomization.foregroundColor);
                    break;
                case COLOR:
                    fgColor = ZoomSDK.currentCustomization.guidanceCustomization.foregroundColor;
                    break;
                default:
                    fgColor = 0;
                    break;
            }
        }
        // SRC_IN keeps the drawable's own alpha shape and replaces its color, so a one-color icon
        // is drawn entirely in fgColor and its transparent parts stay transparent.
        drawable.setColorFilter(fgColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Reads the same guidance foregroundColor as applyIconTint, with the same default, so text and
     * icons share one color.
     */
    static void applyTextColor(TextView textView) {
        Context context = textView.getContext();
        if (ZoomSDK.currentCustomization.guidanceCustomization.foregroundColor == 0) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.zoom_default_foreground));
        } else {
            switch (resolveColorKind(context,
                    ZoomSDK.currentCustomization.guidanceCustomization.foregroundColor)) {
                case RESOURCE:
                    textView.setTextColor(
                            ContextCompat.getColor(
                                    context, ZoomSDK.currentCustomization.guidanceCustomization.foregroundColor));
                    break;
                case COLOR:
                    textView.setTextColor(ZoomSDK.currentCustomization.guidanceCustomization.foregroundColor);
                    break;
            }
        }
    }

    /**
     * Unlike the other background helpers, an unset overlay color gives solid black rather than
     * the gradient. Each branch returns, so only one background is set.
     */
    static void applyFallbackBackground(View view) {
        if (ZoomSDK.currentCustomization.overlayCustomization.backgroundColor == 0) {
            view.setBackgroundColor(Color.BLACK);
            return;
        }
        switch (resolveColorKind(view.getContext(),
                ZoomSDK.currentCustomization.overlayCustomization.backgroundColor)) {
            case RESOURCE:
                view.setBackgroundResource(
                        ZoomSDK.currentCustomization.overlayCustomization.backgroundColor);
                return;
            case COLOR:
                view.setBackgroundColor(
                        ZoomSDK.currentCustomization.overlayCustomization.backgroundColor);
                return;
            default:
                view.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Same 0, resource or raw rule as applyBackground, driven by
     * guidanceCustomization.backgroundColors.
     */
    static void applyPrimaryBackground(View view) {
        if (ZoomSDK.currentCustomization.guidanceCustomization.backgroundColors == 0) {
            view.setBackgroundResource(R.drawable.zoom_gradient);
        } else {
            switch (resolveColorKind(view.getContext(),
                    ZoomSDK.currentCustomization.guidanceCustomization.backgroundColors)) {
                case RESOURCE:
                    view.setBackgroundResource(
                            ZoomSDK.currentCustomization.guidanceCustomization.backgroundColors);
                    break;
                case COLOR:
                    view.setBackgroundColor(
                            ZoomSDK.currentCustomization.guidanceCustomization.backgroundColors);
                    break;
                default:
                    view.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Result-screen counterpart of applyPrimaryBackground, reading
     * resultScreenCustomization.backgroundColors.
     */
    static void applySecondaryBackground(View view) {
        if (ZoomSDK.currentCustomization.resultScreenCustomization.backgroundColors == 0) {
            view.setBackgroundResource(R.drawable.zoom_gradient);
        } else {
            switch (resolveColorKind(view.getContext(),
                    ZoomSDK.currentCustomization.resultScreenCustomization.backgroundColors)) {
                case RESOURCE:
                    view.setBackgroundResource(
                            ZoomSDK.currentCustomization.resultScreenCustomization.backgroundColors);
                    break;
                case COLOR:
                    view.setBackgroundColor(
                            ZoomSDK.currentCustomization.resultScreenCustomization.backgroundColors);
                    break;
                default:
                    view.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Result-screen text color. When it is unset, the fallback is zoom_default_foreground_results,
     * the same default the ID scan text helpers below use.
     */
    static void applySecondaryTextColor(TextView textView) {
        if (ZoomSDK.currentCustomization.resultScreenCustomization.foregroundColor == 0) {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(),
                    R.color.zoom_default_foreground_results));
        } else {
            switch (resolveColorKind(textView.getContext(),
                    ZoomSDK.currentCustomization.resultScreenCustomization.foregroundColor)) {
                case RESOURCE:
                    textView.setTextColor(ContextCompat.getColor(textView.getContext(),
                            ZoomSDK.currentCustomization.resultScreenCustomization.foregroundColor));
                    break;
                case COLOR:
                    textView.setTextColor(ZoomSDK.currentCustomization.resultScreenCustomization.foregroundColor);
            }
        }
    }

    /**
     * Colors only the secondary-progress track; with the value unset the drawable keeps whatever
     * color it already has. secondaryProgress must be a GradientDrawable, or the cast throws
     * ClassCastException.
     */
    static void applyProgressTrackColor(ProgressBar bar, Drawable secondaryProgress) {
        if (ZoomSDK.currentCustomization.resultScreenCustomization.uploadProgressTrackColor == 0) {
            return;
        }
        switch (resolveColorKind(bar.getContext(),
                ZoomSDK.currentCustomization.resultScreenCustomization.uploadProgressTrackColor)) {
            // The id is resolved with getColor, which throws if it names a drawable rather than a
            // color resource.
            case RESOURCE:
                ((GradientDrawable) secondaryProgress).setColor(ContextCompat.getColor(
                        bar.getContext(), ZoomSDK.currentCustomization.resultScreenCustomization.uploadProgressTrackColor));
                break;
            case COLOR:
                ((GradientDrawable) secondaryProgress).setColor(
                        ZoomSDK.currentCustomization.resultScreenCustomization.uploadProgressTrackColor);
                break;
        }
    }

    /**
     * Sets the fill to the upload fill color and progressBackground to the same color at half its
     * alpha; both drawables must be GradientDrawable instances. An unset value leaves both
     * unchanged.
     */
    static void applyProgressFillColor(
            ProgressBar bar, Drawable progress, Drawable progressBackground) {
        if (ZoomSDK.currentCustomization.resultScreenCustomization.uploadProgressFillColor == 0) {
            return;
        }
        switch (resolveColorKind(bar.getContext(),
                ZoomSDK.currentCustomization.resultScreenCustomization.uploadProgressFillColor)) {
            case RESOURCE:
                ((GradientDrawable) progress).setColor(ContextCompat.getColor(
                        bar.getContext(), ZoomSDK.currentCustomization.resultScreenCustomization.uploadProgressFillColor));
                // The color is looked up a second time so it can be passed to blendHalfAlpha as a
                // plain int.
                int color = ContextCompat.getColor(bar.getContext(),
                        ZoomSDK.currentCustomization.resultScreenCustomization.uploadProgressFillColor);
                ((GradientDrawable) progressBackground).setColor(blendHalfAlpha(color));
                break;
            // For example, 0xFF2196F3 fills the bar and 0x802196F3 becomes the background behind
            // it.
            case COLOR:
                ((GradientDrawable) progress).setColor(
                        ZoomSDK.currentCustomization.resultScreenCustomization.uploadProgressFillColor);
                ((GradientDrawable) progressBackground).setColor(
                        blendHalfAlpha(ZoomSDK.currentCustomization.resultScreenCustomization.uploadProgressFillColor));
        }
    }

    /**
     * Keeps red, green and blue and halves alpha with rounding: 255 × 0.5 = 127.5 rounds to 128
     * (0x80), 64 becomes 32, and a fully transparent color stays 0.
     */
    private static int blendHalfAlpha(int color) {
        float opacity = 0.5f;
        return Color.argb(Math.round(Color.alpha(color) * opacity), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * indicatorView supplies only the Context for resource lookups; the color itself is set on
     * indicatorController. An unset value gives white.
     */
    static void applyActivityIndicatorColor(
            com.jalvolia.zoom.sdk.libs.IndicatorController indicatorController, com.jalvolia.zoom.sdk.libs.CustomIndicatorView indicatorView) {
        if (ZoomSDK.currentCustomization.resultScreenCustomization.activityIndicatorColor == 0) {
            indicatorController.setColor(Color.WHITE);
        } else {
            switch (resolveColorKind(indicatorView.getContext(),
                    ZoomSDK.currentCustomization.resultScreenCustomization.activityIndicatorColor)) {
                case RESOURCE:
                    indicatorController.setColor(ContextCompat
                            .getColor(indicatorView.getContext(),
                                    ZoomSDK.currentCustomization.resultScreenCustomization.activityIndicatorColor));
                    break;
                case COLOR:
                    indicatorController.setColor((ZoomSDK
                            .currentCustomization.resultScreenCustomization.activityIndicatorColor));
                    break;
            }
        }
    }

    /**
     * Text color for the feedback bar, from feedbackCustomization.textColor, defaulting to
     * zoom_default_foreground_progress.
     */
    static void applyProgressTextColor(TextView textView) {
        if (ZoomSDK.currentCustomization.feedbackCustomization.textColor == 0) {
            textView.setTextColor(ContextCompat.getColor(
                    textView.getContext(), R.color.zoom_default_foreground_progress));
        } else {
            switch (resolveColorKind(textView.getContext(),
                    ZoomSDK.currentCustomization.feedbackCustomization.textColor)) {
                case RESOURCE:
                    textView.setTextColor(ContextCompat.getColor(textView.getContext(),
                            ZoomSDK.currentCustomization.feedbackCustomization.textColor));
                    break;
                case COLOR:
                    textView.setTextColor(ZoomSDK.currentCustomization.feedbackCustomization.textColor);
                    break;
            }
        }
    }

    /**
     * ID scan selection screen background, following the same 0, resource or raw rule as
     * applyBackground.
     */
    static void applySelectionBackground(View view) {
        if (ZoomSDK.currentCustomization.idScanCustomization.selectionScreenBackgroundColors == 0) {
            view.setBackgroundResource(R.drawable.zoom_gradient);
        } else {
            switch (resolveColorKind(view.getContext(),
                    ZoomSDK.currentCustomization.idScanCustomization.selectionScreenBackgroundColors)) {
                case RESOURCE:
                    view.setBackgroundResource(ZoomSDK
                            .currentCustomization.idScanCustomization.selectionScreenBackgroundColors);
                    break;
                case COLOR:
                    view.setBackgroundColor(ZoomSDK
                            .currentCustomization.idScanCustomization.selectionScreenBackgroundColors);
                    break;
                default:
                    view.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * ID scan selection screen text; an unset value uses zoom_default_foreground_results, as on
     * the result screen.
     */
    static void applySelectionTextColor(TextView textView) {
        if (ZoomSDK.currentCustomization.idScanCustomization.selectionScreenForegroundColor == 0) {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(),
                    R.color.zoom_default_foreground_results));
        } else {
            switch (resolveColorKind(textView.getContext(),
                    ZoomSDK.currentCustomization.idScanCustomization.selectionScreenForegroundColor)) {
                case RESOURCE:
                    textView.setTextColor(ContextCompat.getColor(textView.getContext(),
                            ZoomSDK.currentCustomization.idScanCustomization.selectionScreenForegroundColor));
                    break;
                case COLOR:
                    textView.setTextColor(
                            ZoomSDK.currentCustomization.idScanCustomization.selectionScreenForegroundColor);
                    break;
            }
        }
    }

    /**
     * ID scan review screen background, handled the same way as the selection screen.
     */
    static void applyReviewBackground(View view) {
        if (ZoomSDK.currentCustomization.idScanCustomization.reviewScreenBackgroundColors == 0) {
            view.setBackgroundResource(R.drawable.zoom_gradient);
        } else {
            switch (resolveColorKind(view.getContext(),
                    ZoomSDK.currentCustomization.idScanCustomization.reviewScreenBackgroundColors)) {
                case RESOURCE:
                    view.setBackgroundResource(ZoomSDK
                            .currentCustomization.idScanCustomization.reviewScreenBackgroundColors);
                    break;
                case COLOR:
                    view.setBackgroundColor(ZoomSDK
                            .currentCustomization.idScanCustomization.reviewScreenBackgroundColors);
                    break;
                default:
                    view.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Review screen text color, with the same rule and default as applySelectionTextColor.
     */
    static void applyReviewTextColor(TextView textView) {
        if (ZoomSDK.currentCustomization.idScanCustomization.reviewScreenForegroundColor == 0) {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(),
                    R.color.zoom_default_foreground_results));
        } else {
            switch (resolveColorKind(textView.getContext(),
                    ZoomSDK.currentCustomization.idScanCustomization.reviewScreenForegroundColor)) {
                case RESOURCE:
                    textView.setTextColor(ContextCompat.getColor(textView.getContext(),
                            ZoomSDK.currentCustomization.idScanCustomization.reviewScreenForegroundColor));
                    break;
                case COLOR:
                    textView.setTextColor(
                            ZoomSDK.currentCustomization.idScanCustomization.reviewScreenForegroundColor);
                    break;
            }
        }
    }

    /**
     * Capture screen text color, with the same rule and default as the other ID scan text helpers.
     */
    static void applyCaptureTextColor(TextView textView) {
        if (ZoomSDK.currentCustomization.idScanCustomization.captureScreenForegroundColor == 0) {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(),
                    R.color.zoom_default_foreground_results));
        } else {
            switch (resolveColorKind(textView.getContext(),
                    ZoomSDK.currentCustomization.idScanCustomization.captureScreenForegroundColor)) {
                case RESOURCE:
                    textView.setTextColor(ContextCompat.getColor(textView.getContext(),
                            ZoomSDK.currentCustomization.idScanCustomization.captureScreenForegroundColor));
                    break;
                case COLOR:
                    textView.setTextColor(
                            ZoomSDK.currentCustomization.idScanCustomization.captureScreenForegroundColor);
                    break;
            }
        }
    }

    /**
     * Takes the color from the caller instead of the customization; 0 leaves the button's current
     * background in place. A resource id replaces the whole background drawable, so any shape or
     * stroke on the old one is no longer drawn.
     */
    static void applyButtonBackground(Button button, int buttonBackgroundColor) {
        if (buttonBackgroundColor == 0) {
            return;
        }
        switch (resolveColorKind(button.getContext(), buttonBackgroundColor)) {
            case RESOURCE:
                button.setBackgroundResource(buttonBackgroundColor);
                break;
            case COLOR:
                button.setBackgroundColor(buttonBackgroundColor);
                break;
        }
    }

    /**
     * Recolors the given drawable in place instead of replacing the button's background, so its
     * shape, stroke and corners stay. Only ShapeDrawable, GradientDrawable and ColorDrawable are
     * changed; any other type is left as it is. The kind is decided with the button's Context,
     * while the color is read with the context argument.
     */
    static void applyButtonDrawableColor(Context context,
                                         Button button,
                                         Drawable drawable,
                                         int buttonColor) {
        if (buttonColor == 0) {
            return;
        }
        switch (resolveColorKind(button.getContext(), buttonColor)) {
            case RESOURCE:
                // ShapeDrawable has no setColor, so its Paint is recolored instead.
                if (drawable instanceof ShapeDrawable) {
                    Paint paint = ((ShapeDrawable) drawable).getPaint();
                    paint.setColor(ContextCompat.getColor(context, buttonColor));
                } else if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable).setColor(
                            ContextCompat.getColor(context, buttonColor));
                } else if (drawable instanceof ColorDrawable) {
                    ((ColorDrawable) drawable).setColor(
                            ContextCompat.getColor(context, buttonColor));
                }
                break;
            case COLOR:
                if (drawable instanceof ShapeDrawable) {
                    Paint paint = ((ShapeDrawable) drawable).getPaint();
                    paint.setColor(buttonColor);
                } else if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable).setColor(buttonColor);
                } else if (drawable instanceof ColorDrawable) {
                    ((ColorDrawable) drawable).setColor(buttonColor);
                }
                break;
        }
    }

    /**
     * There is no 0 check here: a buttonColor of 0 makes getValue fail, so it counts as COLOR and
     * the stroke is drawn in color 0, fully transparent, while width and corner radius still
     * apply. strokeWidth and cornerRadius are taken as pixels, as GradientDrawable expects, and
     * cornerRadius is narrowed to float. Drawables that are not GradientDrawable are left
     * unchanged.
     */
    static void applyButtonStroke(Context context,
                                  Button button,
                                  Drawable drawable,
                                  int buttonColor,
                                  int strokeWidth,
                                  double cornerRadius) {
        switch (resolveColorKind(button.getContext(), buttonColor)) {
            case RESOURCE:
                if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable).setStroke(strokeWidth,
                            ContextCompat.getColor(context, buttonColor));
                    ((GradientDrawable) drawable).setCornerRadius((float) cornerRadius);
                }
                break;
            case COLOR:
                if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable).setStroke(strokeWidth, buttonColor);
                    ((GradientDrawable) drawable).setCornerRadius((float) cornerRadius);
                }
                break;
        }
    }

    /**
     * TextView counterpart of applyButtonDrawableColor, with the same type checks and with 0
     * meaning leave unchanged.
     */
    static void applyTextViewDrawableColor(Context context,
                                           TextView textView,
                                           Drawable drawable,
                                           int buttonColor) {
        if (buttonColor == 0) {
            return;
        }
        switch (resolveColorKind(textView.getContext(), buttonColor)) {
            case RESOURCE:
                if (drawable instanceof ShapeDrawable) {
                    Paint paint = ((ShapeDrawable) drawable).getPaint();
                    paint.setColor(ContextCompat.getColor(context, buttonColor));
                } else if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable)
                            .setColor(ContextCompat.getColor(context, buttonColor));
                } else if (drawable instanceof ColorDrawable) {
                    ((ColorDrawable) drawable)
                            .setColor(ContextCompat.getColor(context, buttonColor));
                }
                break;
            case COLOR:
                if (drawable instanceof ShapeDrawable) {
                    Paint paint = ((ShapeDrawable) drawable).getPaint();
                    paint.setColor(buttonColor);
                } else if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable).setColor(buttonColor);
                } else if (drawable instanceof ColorDrawable) {
                    ((ColorDrawable) drawable).setColor(buttonColor);
                }
                break;
        }
    }

    /**
     * TextView counterpart of applyButtonStroke; as there, 0 is not skipped and yields a
     * transparent stroke that still sets width and corners.
     */
    static void applyTextViewStroke(Context context,
                                    TextView textView,
                                    Drawable drawable,
                                    int buttonColor,
                                    int strokeWidth,
                                    double cornerRadius) {
        switch (resolveColorKind(textView.getContext(), buttonColor)) {
            case RESOURCE:
                if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable).setStroke(strokeWidth,
                            ContextCompat.getColor(context, buttonColor));
                    ((GradientDrawable) drawable).setCornerRadius((float) cornerRadius);
                }
                break;
            case COLOR:
                if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable).setStroke(strokeWidth, buttonColor);
                    ((GradientDrawable) drawable).setCornerRadius((float) cornerRadius);
                }
                break;
        }
    }

    /**
     * Fills a GradientDrawable only. There is no 0 check, so 0 resolves as COLOR and sets a fully
     * transparent fill. A drawable resource id here makes getColor throw, since only color
     * resources are read.
     */
    static void applyTextViewGradientColor(Context context,
                                           TextView textView,
                                           Drawable drawable,
                                           int buttonColor) {
        switch (resolveColorKind(textView.getContext(), buttonColor)) {
            case RESOURCE:
                if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable)
                            .setColor(ContextCompat.getColor(context, buttonColor));
                }
                break;
            case COLOR:
                if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable).setColor(buttonColor);
                }
                break;
        }
    }

    /**
     * Builds the feedback bar background as a GradientDrawable filled from
     * feedbackCustomization.backgroundColors, and applies the customized corner radius on every
     * path.
     */
    static GradientDrawable createBackgroundDrawable(Context context) {
        // This new drawable is kept only when a color is set on it; the default path and the
        // gradient-resource path replace it.
        GradientDrawable backgroundDrawable = new GradientDrawable();
        if (ZoomSDK.currentCustomization.feedbackCustomization.backgroundColors == 0) {
            // mutate() gives this instance its own state, so the alpha and corner radius set below
            // do not change other users of zoom_gradient. The cast requires zoom_gradient to be a
            // GradientDrawable.
            backgroundDrawable =
                    (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.zoom_gradient).mutate();
            // 178 of 255 is about 70% opacity for the whole drawable.
            backgroundDrawable.setAlpha(178);
        } else {
            switch (resolveColorKind(context, ZoomSDK.currentCustomization.feedbackCustomization.backgroundColors)) {
                case RESOURCE:
                    // A drawable resource that is a GradientDrawable is used as its own mutated
                    // copy. Any other resource is read as a color, and getColor throws if it is
                    // not one.
                    if (ContextCompat.getDrawable(
                            context, ZoomSDK.currentCustomization.feedbackCustomization.backgroundColors) instanceof
                            GradientDrawable) {
                        // The drawable is fetched again and mutated, so the corner radius change
                        // stays on this copy.
                        backgroundDrawable = (GradientDrawable)
                                ContextCompat.getDrawable(context,
                                        ZoomSDK.currentCustomization.feedbackCustomization.backgroundColors).mutate();
                    } else {
                        backgroundDrawable.setColor(ContextCompat.getColor(context,
                                ZoomSDK.currentCustomization.feedbackCustomization.backgroundColors));
                    }
                    break;
                case COLOR:
                    backgroundDrawable.setColor(ZoomSDK.currentCustomization.feedbackCustomization.backgroundColors);
            }
        }

        // The corner radius is stored in dp; for example, 8 dp at density 2.75 becomes 22 px,
        // using the system display metrics.
        float cornerRadiusInDp =
                ZoomSDK.currentCustomization.feedbackCustomization.cornerRadius;
        float cornerRadiusInPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                cornerRadiusInDp, Resources.getSystem().getDisplayMetrics());
        backgroundDrawable.setCornerRadius(cornerRadiusInPx);

        return backgroundDrawable;
    }
}
