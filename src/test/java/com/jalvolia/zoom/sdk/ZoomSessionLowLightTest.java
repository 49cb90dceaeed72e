/*
 * Feeds the capture session one uniform 8×8 RGBA frame and runs LightSensorMonitor against it,
 * counting how often onLowLight fires. lowLightCallsFor builds a new activity and capture session
 * each time and waits at most the given time. It then stops the monitor and destroys the static
 * capture session, so the second call starts clean. A frame filled with 20 must call back once
 * within five seconds, and one filled with 200 must not call back within 1.8 seconds.
 */
package com.jalvolia.zoom.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The face screen's low-light switch: without a light sensor, the light monitor judges the newest
 * camera frame that reached the capture session.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoomSessionLowLightTest {
    private static int lowLightCallsFor(int brightness, long waitMillis) throws Throwable {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZoomCaptureSession session;
        try {
            session = ZoomCaptureSession.getOrCreate(activity);
        } catch (Throwable nativeLayerMissing) {
            // The native layer cannot load here; the session object exists all the same.
            session = ZoomCaptureSession.getOrCreate(activity);
        }
        // 8 × 8 pixels × 4 bytes gives 256 bytes, and every byte, alpha included, gets the same
        // value.
        byte[] rgba = new byte[8 * 8 * 4];
        java.util.Arrays.fill(rgba, (byte) brightness);
        // Submitted before the monitor starts, so the newest frame is already there at the first
        // check.
        session.submitFrame(rgba, 8, 8, 0, false);

        final AtomicInteger calls = new AtomicInteger();
        LightSensorMonitor monitor = new LightSensorMonitor(activity);
        monitor.start(new LightSensorMonitor.LowLightListener() {
            @Override
            public void onLowLight() {
                calls.incrementAndGet();
            }
        }, session);
        // Frames are judged every second from 0.5 s on; a dark one calls back 0.2 s later.
        for (long waited = 0; waited < waitMillis && calls.get() == 0; waited += 50) {
            Thread.sleep(50);
        }
        // The monitor is stopped and the capture session destroyed before the count is returned,
        // so the next call builds its own.
        monitor.stop();
        ZoomCaptureSession.destroy();
        return calls.get();
    }

    @Test
    public void darkFramesSwitchToLowLightOnceAndBrightFramesNever() throws Throwable {
        // The dark frame gets five seconds, well past the first check at 0.5 s plus the 0.2 s
        // delay; the bright frame gets 1.8 s, which covers the checks at 0.5 s and 1.5 s.
        assertEquals(1, lowLightCallsFor(20, 5000));
        assertEquals(0, lowLightCallsFor(200, 1800));
    }
}
