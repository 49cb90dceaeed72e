/*
 * Hosts the lockout fragment in a plain activity that uses the session layout, then steps the main
 * looper's clock to read the countdown text and the retry button at three moments. The shared
 * customization is filled with the images the screen needs beforehand. It is reset after each test
 * because it is a static that other tests read.
 */
package com.jalvolia.zoom.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/**
 * The lockout screen counts down to the end time it is given, as mm:ss, and then offers a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class LockoutScreenTest {
    @After
    public void resetCustomization() {
        // Replaces the static customization so the values set in the test do not leak into other
        // tests.
        ZoomSDK.currentCustomization = new ZoomCustomization();
    }

    @Test
    public void countsDownInMinutesAndSecondsThenOffersRetry() {
        // The images the session fills in before any screen shows.
        ZoomSDK.currentCustomization.frameCustomization.sizeRatio = 1f;
        ZoomSDK.currentCustomization.cancelButtonCustomization.customImage = R.drawable.zoom_cancel;
        ZoomSDK.currentCustomization.guidanceCustomization.images.lockoutScreenLockedImage = R.drawable.zoom_locked;
        ZoomSDK.currentCustomization.guidanceCustomization.images.lockoutScreenUnlockedImage = R.drawable.zoom_unlocked;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_zoom_enroll);

        LockoutFragment lockout = new LockoutFragment();
        Bundle arguments = new Bundle();
        // 2:05.999 ahead: the screen reads the wall clock a moment later, and whole seconds show.
        arguments.putLong("lockout_end_time", System.currentTimeMillis() + 125_999);
        lockout.setArguments(arguments);
        // The fragment goes into the container the session layout provides; the idle that follows
        // runs the commit and the first countdown tick.
        activity.getFragmentManager().beginTransaction().add(R.id.signupContainer, lockout).commit();
        shadowOf(Looper.getMainLooper()).idle();

        View root = lockout.getView();
        TextView countdown = root.findViewById(R.id.zoomDialogText2);
        View retry = root.findViewById(R.id.zoomDialogActionButton);
        // About 125.99 s remain and only whole seconds are shown, so the text reads 02:05 and
        // retry stays hidden.
        assertEquals("02:05", countdown.getText().toString());
        assertEquals(View.INVISIBLE, retry.getVisibility());

        // Advances the clock 65 s: 125.999 − 65 leaves about 60.999 s, which reads 01:00.
        shadowOf(Looper.getMainLooper()).idleFor(65, TimeUnit.SECONDS);
        assertEquals("01:00", countdown.getText().toString());

        // Another 61 s passes the end time, so the text stops at 00:00, the header switches to the
        // ready string and retry appears.
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        assertEquals("00:00", countdown.getText().toString());
        assertEquals(activity.getString(R.string.zoom_locked_header_ready),
                ((TextView) root.findViewById(R.id.zoomDialogHeader)).getText().toString());
        assertEquals(View.VISIBLE, retry.getVisibility());
    }
}
