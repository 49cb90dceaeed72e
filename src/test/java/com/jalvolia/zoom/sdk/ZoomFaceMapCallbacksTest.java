/*
 * Drives a real face attempt through SessionBehindStops until the app's processor holds the
 * finished result, then answers through the kept callback and checks what the session does.
 * succeed and cancel must finish the activity with RESULT_OK and the result in its intent, without
 * handing the processor a second result. retry must bring back the face fragment on the same
 * capture session, either through the retry screens or at once when they are switched off.
 * Processors and customisation are static, so @After resets both.
 */
package com.jalvolia.zoom.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's face-map processor gets each finished capture, and its callback succeeds, retries or
 * cancels the session.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoomFaceMapCallbacksTest {
    /** Keeps each result and the callback it came with. */
    static class AppFaceMapProcessor implements ZoomFaceMapProcessor {
        /**
         * One entry per call, so the tests can prove the processor was handed exactly one result.
         */
        final List<ZoomSessionResult> results = new ArrayList<>();
        /**
         * Only the latest callback is kept; the tests answer through it once the capture has been
         * handed over.
         */
        ZoomFaceMapResultCallback callback;

        @Override
        public void processZoomSessionResultWhileZoomWaits(ZoomSessionResult result, ZoomFaceMapResultCallback callback) {
            results.add(result);
            this.callback = callback;
        }
    }

    private final AppFaceMapProcessor processor = new AppFaceMapProcessor();

    @After
    public void reset() {
        ZoomSDK.currentCustomization = new ZoomCustomization();
        // Clearing the static processors keeps this test's processor from being handed results in
        // the next test.
        ZoomSessionActivity.setProcessors(null, null);
    }

    /** A face attempt whose capture finished successfully. */
    private ZoomSessionActivity finishedAttempt() throws Exception {
        ZoomSessionActivity.setProcessors(processor, null);
        ZoomSessionActivity session = SessionBehindStops.afterFaceCapture();
        // Exactly one successful result must be there before any callback is used, so the later
        // asserts of size 1 show that answering added none.
        assertEquals(1, processor.results.size());
        assertEquals(ZoomSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, processor.results.get(0).getStatus());
        return session;
    }

    private static ZoomSessionResult endedWith(ZoomSessionActivity session) {
        // Ten seconds of looper time lets the session's closing steps, delayed ones included, run
        // before isFinishing is read.
        SessionBehindStops.idle(10000);
        assertTrue(session.isFinishing());
        ShadowActivity shadow = shadowOf(session);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent().getParcelableExtra("zoomsdk.signup.sessionResult");
    }

    /** The face fragment showing is set up on the capture session the first attempt used. */
    private static void assertNextAttemptOn(ZoomCaptureSession capture, ZoomSessionActivity session) {
        // The tag "Zoom" belongs to the face fragment; finding it means the next attempt is
        // showing.
        Fragment face = session.getFragmentManager().findFragmentByTag("Zoom");
        assertNotNull(face);
        // The same instance, not just an equal one: retry must reuse the live capture session
        // instead of making another.
        assertSame(capture, session.captureSession);
        // Non-empty logo text shows that the fragment's view was built and filled, not only added.
        assertTrue(((TextView) face.getView().findViewById(R.id.zoomLogoText)).getText().length() > 0);
    }

    @Test
    public void succeedEndsTheSessionOnceWithTheProcessorsResult() throws Exception {
        ZoomSessionActivity session = finishedAttempt();
        processor.callback.succeed();
        assertEquals(ZoomSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, endedWith(session).getStatus());
        assertEquals(1, processor.results.size());
    }

    @Test
    public void cancelEndsTheSessionWithTheStatusItWasHanded() throws Exception {
        ZoomSessionActivity session = finishedAttempt();
        processor.callback.cancel();
        // The status the processor was handed, here the successful capture's, is what the ended
        // session reports, not a cancelled status.
        assertEquals(ZoomSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, endedWith(session).getStatus());
        assertEquals(1, processor.results.size());
    }

    @Test
    public void retryScreensOkStartsTheNextAttemptOnTheLiveCaptureSession() throws Exception {
        ZoomSessionActivity session = finishedAttempt();
        ZoomCaptureSession capture = session.captureSession;
        processor.callback.retry();
        // Three seconds of looper time let the retry screen appear before it is looked up by its
        // tag RetryZoom.
        SessionBehindStops.idle(3000);
        Fragment retryScreen = session.getFragmentManager().findFragmentByTag("RetryZoom");
        // The action button is pressed up to four times, with 1.5 s of looper time after each
        // press, and the loop stops as soon as the face fragment shows.
        for (int i = 0; i < 4 && session.getFragmentManager().findFragmentByTag("Zoom") == null; i++) {
            SessionBehindStops.press(retryScreen.getView().findViewById(R.id.zoomDialogActionButton));
            SessionBehindStops.idle(1500);
        }
        assertNextAttemptOn(capture, session);
    }

    @Test
    public void retryWithoutRetryScreensRestartsOnTheLiveCaptureSession() throws Exception {
        // With the ready screen and all three retry screens off, retry has nothing to show, so the
        // face fragment must return with no press.
        ZoomSDK.currentCustomization.showReadyScreen = ZoomSDK.currentCustomization.showRetryIdealImageScreen = ZoomSDK.currentCustomization.showRetryFaceAngleScreen = ZoomSDK.currentCustomization.showRetryLightingScreen = false;
        ZoomSessionActivity session = finishedAttempt();
        ZoomCaptureSession capture = session.captureSession;
        processor.callback.retry();
        SessionBehindStops.idle(3000);
        assertNextAttemptOn(capture, session);
    }
}
