/*
 * Shows each pre-session screen inside a session activity started by SessionBehindStops and checks
 * how it behaves. The version warning must finish its countdown across a pause and must cancel the
 * session from its back button. The permission screen must lead to the ready screen once the
 * camera is granted while the face-angle screen is turned off.
 */
package com.jalvolia.zoom.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The screens the session activity can show before the face session: the version warning and the
 * camera permission screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PreSessionScreensTest {
    @After
    public void reset() {
        // Resets the static customization, since the permission test turns showFaceAngleScreen
        // off.
        ZoomSDK.currentCustomization = new ZoomCustomization();
    }

    private static ZoomSessionActivity showing(Fragment screen) throws Exception {
        ZoomSessionActivity session = SessionBehindStops.start();
        // Replaces whatever the session currently shows in signupContainer; idle(0) then runs the
        // commit.
        session.getFragmentManager().beginTransaction().replace(R.id.signupContainer, screen).commit();
        SessionBehindStops.idle(0);
        return session;
    }

    @Test
    public void versionWarningStillCountsDownAfterAPauseAndItsBackCancels() throws Exception {
        OutdatedVersionFragment warning = new OutdatedVersionFragment();
        ZoomSessionActivity session = showing(warning);
        SessionBehindStops.pauseAndResume();
        // Eight seconds of clock pass after the pause; an enabled action button shows the
        // countdown kept running instead of stalling.
        SessionBehindStops.idle(8000);
        assertTrue(warning.actionButton.isEnabled());

        SessionBehindStops.press(warning.backButton);
        // The end is gathered on the thread pool and comes back to the main looper.
        for (int i = 0; i < 500 && !session.isFinishing(); i++) {
            // Each pass sleeps 10 ms and then runs the main looper, for up to 500 passes, or about
            // 5 s.
            Thread.sleep(10);
            SessionBehindStops.idle(0);
        }
        // The session's result intent carries the ZoomSessionResult, and pressing back on the
        // warning must report USER_CANCELLED.
        ZoomSessionResult result = shadowOf(session).getResultIntent().getParcelableExtra("zoomsdk.signup.sessionResult");
        assertEquals(ZoomSessionStatus.USER_CANCELLED, result.getStatus());
    }

    @Test
    public void grantingTheCameraWithTheFaceAngleScreenOffShowsTheReadyScreen() throws Exception {
        ZoomSDK.currentCustomization.showFaceAngleScreen = false;
        CameraPermissionFragment permission = new CameraPermissionFragment();
        Bundle arguments = new Bundle();
        // The state is passed as the enum's ordinal, so it depends on the declaration order of
        // PermissionState.
        arguments.putInt("PERMISSIONS_STATUS", ZoomHostActivity.PermissionState.NOT_GRANTED.ordinal());
        permission.setArguments(arguments);
        ZoomSessionActivity session = showing(permission);

        // What the session does once the prompt is granted and the camera is open.
        permission.onPermissionGranted();
        // One second of looper time lets the screen change settle before the center frame is read.
        SessionBehindStops.idle(1000);
        Fragment content = session.getFragmentManager().findFragmentById(R.id.centerContentFrameLayout);
        // With the face-angle screen off, the center content must be the READY_OVAL screen type.
        assertEquals(FeedbackCenterContentFragment.ScreenType.READY_OVAL, content.getArguments().get("screenType"));
    }
}
