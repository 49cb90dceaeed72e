/*
 * Calls ZoomSDK.initialize with a key and a callback that stores its answer. It then checks that
 * the answer is false, that the status reads INVALID_DEVICE_LICENSE_KEY_IDENTIFIER, and that the
 * key is still kept in AppConfig.appToken.
 */
package com.jalvolia.zoom.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZoomSDKLicenceTest {
    /**
     * The licence server's URL and certificate pins are hidden strings, so the check cannot be
     * made: initialising ends refused, and the SDK does not count as initialised.
     */
    @Test
    public void initialisingWithAKeyEndsRefused() {
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<Boolean> answer = new AtomicReference<>();

        ZoomSDK.initialize(context, "app-licence-key", answer::set);

        // The answer is read with no wait, so the callback must have run before initialize
        // returned; a null here would fail on unboxing.
        assertFalse(answer.get());
        assertEquals(ZoomSDKStatus.INVALID_DEVICE_LICENSE_KEY_IDENTIFIER, ZoomSDK.getStatus(context));
        assertEquals("app-licence-key", AppConfig.appToken);
    }
}
