/*
 * Round-trips a ZoomSessionResult through an Intent written to a Parcel and read back, the way a
 * result crosses from the session activity to the app, and checks that status, session id and face
 * map all come back equal.
 */
package com.jalvolia.zoom.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZoomSessionResultTest {
    /** The session activity hands the result back in an Intent extra; the app reads it out again. */
    @Test
    public void resultSurvivesTheIntentWithStatusMetricsAndSessionId() {
        ZoomFaceBiometricMetrics metrics = new ZoomFaceBiometricMetrics();
        metrics.setFaceMap(new byte[] {1, 2, 3});
        ZoomSessionResult result = new ZoomSessionResult(ZoomSessionStatus.TIMEOUT, metrics);
        result.setSessionId("session-42");

        Intent sent = new Intent().putExtra("zoomsdk.signup.sessionResult", result);
        // Writing the whole Intent to a Parcel forces the extra to be flattened, which reading it
        // from the same Intent would not do.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Reading must start at position 0, where the writing began; without the reset,
        // createFromParcel would start after the written data.
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // The new Intent's extras are unparcelled with this class loader, so that
        // ZoomSessionResult's CREATOR can be found.
        received.setExtrasClassLoader(ZoomSessionResult.class.getClassLoader());
        ZoomSessionResult back = received.getParcelableExtra("zoomsdk.signup.sessionResult");

        assertEquals(ZoomSessionStatus.TIMEOUT, back.getStatus());
        assertEquals("session-42", back.getSessionId());
        assertArrayEquals(new byte[] {1, 2, 3}, back.getFaceMetrics().getFaceMap());
    }
}
