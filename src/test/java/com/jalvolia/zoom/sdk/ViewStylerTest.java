/*
 * Checks ViewStyler against a plain activity and the static ZoomSDK.currentCustomization. Each
 * test changes a colour field, applies the styler and reads back the view's text colour or
 * background. The customisation is static and shared by every test, so the @After method replaces
 * it with a new ZoomCustomization and no value carries over into the next test.
 */
package com.jalvolia.zoom.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The screens' colour rule: a customised colour is a colour resource id or an ARGB value, and 0
 * means not customised (the SDK's default).
 */
@RunWith(RobolectricTestRunner.class)
public class ViewStylerTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity; it
     * supplies the real colour and drawable resources to compare against.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void resetCustomization() {
        ZoomSDK.currentCustomization = new ZoomCustomization();
    }

    @Test
    public void textColourIsDefaultResourceOrArgb() {
        TextView text = new TextView(activity);

        // With foregroundColor still 0, the default foreground resource is expected.
        ViewStyler.applyTextColor(text);
        assertEquals(activity.getColor(R.color.zoom_default_foreground), text.getCurrentTextColor());

        // A resource id is resolved through the resources: zoom_transparent gives fully
        // transparent 0x00000000 text.
        ZoomSDK.currentCustomization.guidanceCustomization.foregroundColor = R.color.zoom_transparent;
        ViewStyler.applyTextColor(text);
        assertEquals(0x00000000, text.getCurrentTextColor());

        // 0xFF123456 is taken as the ARGB colour itself, not looked up as a resource.
        ZoomSDK.currentCustomization.guidanceCustomization.foregroundColor = 0xFF123456;
        ViewStyler.applyTextColor(text);
        assertEquals(0xFF123456, text.getCurrentTextColor());
    }

    @Test
    public void backgroundIsDefaultGradientOrArgb() {
        View view = new View(activity);

        ViewStyler.applyPrimaryBackground(view);
        assertTrue(view.getBackground() instanceof GradientDrawable);

        // A single ARGB value replaces the default gradient with a plain ColorDrawable, hence the
        // cast below.
        ZoomSDK.currentCustomization.guidanceCustomization.backgroundColors = 0xFF00AA00;
        ViewStyler.applyPrimaryBackground(view);
        assertEquals(0xFF00AA00, ((ColorDrawable) view.getBackground()).getColor());
    }

    @Test
    public void feedbackBackgroundRoundsOnlyItsOwnCopyOfAGradient() {
        ZoomSDK.currentCustomization.feedbackCustomization.cornerRadius = 20;
        // The default gradient, then the same gradient given as a customised drawable resource.
        for (int background : new int[] {0, R.drawable.zoom_gradient}) {
            ZoomSDK.currentCustomization.feedbackCustomization.backgroundColors = background;
            // Each pass checks both sides: the feedback background is rounded by cornerRadius 20,
            // while a fresh load of zoom_gradient still has radius 0. The rounding therefore went
            // to a copy, not to the drawable the resource hands out.
            assertTrue(ViewStyler.createBackgroundDrawable(activity).getCornerRadius() > 0);
            assertEquals(0f, ((GradientDrawable) activity.getDrawable(R.drawable.zoom_gradient)).getCornerRadius(), 0f);
        }
    }
}
