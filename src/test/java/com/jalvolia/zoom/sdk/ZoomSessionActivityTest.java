/*
 * Plays both sides of an app's integration: AppActivity starts the session activity for a result,
 * and runSession builds that activity from the started intent, waits for it to finish and delivers
 * its result back through onActivityResult. With the licence refused, the face session and the
 * verification session must each end with RESULT_OK and NON_PRODUCTION_MODE_LICENSE_INVALID. Each
 * processor must be handed exactly one result, and the static processors must be cleared
 * afterwards. A refused camera prompt must turn the permission state to DENIED_PERMANENTLY until
 * the permission is granted. Only the customisation is reset after each test.
 */
package com.jalvolia.zoom.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The session as an app runs it: an activity of the app hands in its processors, starts the
 * session activity for a result and reads the result in onActivityResult.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoomSessionActivityTest {
    /** The app's activity: it keeps what onActivityResult receives. */
    public static class AppActivity extends Activity {
        /**
         * Every delivered intent is kept, so a test can tell that the result came exactly once.
         */
        final List<Intent> results = new ArrayList<>();
        /**
         * Only the latest result code is kept.
         */
        int resultCode;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.resultCode = resultCode;
            results.add(data);
        }
    }

    /** The app's face-map processor: records each result it is handed and cancels. */
    static class AppFaceMapProcessor implements ZoomFaceMapProcessor {
        final List<ZoomSessionResult> results = new ArrayList<>();

        @Override
        public void processZoomSessionResultWhileZoomWaits(ZoomSessionResult result, ZoomFaceMapResultCallback callback) {
            results.add(result);
            // Cancelling at once means no retry, so the session goes straight to its end.
            callback.cancel();
        }
    }

    @After
    public void resetCustomization() {
        ZoomSDK.currentCustomization = new ZoomCustomization();
    }

    /** Starts the activity the app asked for and runs it until it has finished. */
    private static Activity runSession(AppActivity app, Class<? extends Activity> sessionClass) throws Exception {
        // Robolectric only records the started intent with request code 7; the test builds the
        // session activity from that intent itself.
        app.startActivityForResult(new Intent(app, sessionClass), 7);
        ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        Activity session = Robolectric.buildActivity(sessionClass, started.intent).setup().get();
        // The end is handed over to an AsyncTask on the thread pool; its completion comes back to
        // the main looper.
        for (int i = 0; i < 500 && !session.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowActivity shadow = shadowOf(session);
        // receiveResult matches started.intent with the recorded request and calls AppActivity's
        // onActivityResult with the session's result code and intent.
        shadowOf(app).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
        return session;
    }

    @Test
    public void appStartsFaceSessionAndGetsTheLicenceStatusOnce() throws Exception {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        // No callback is given: the outcome is read from the session result, not from the
        // initialise answer.
        ZoomSDK.initialize(app, "app-licence-key", null);
        AppFaceMapProcessor processor = new AppFaceMapProcessor();
        ZoomSessionActivity.setProcessors(processor, null);

        Activity session = runSession(app, ZoomSessionActivity.class);

        assertTrue(session.isFinishing());
        assertEquals(Activity.RESULT_OK, app.resultCode);
        assertEquals(1, app.results.size());
        ZoomSessionResult result = app.results.get(0).getParcelableExtra("zoomsdk.signup.sessionResult");
        // The licence refusal reaches the app as the session's status, both in the returned intent
        // and in the result handed to the processor.
        assertEquals(ZoomSessionStatus.NON_PRODUCTION_MODE_LICENSE_INVALID, result.getStatus());
        assertEquals(1, processor.results.size());
        assertEquals(ZoomSessionStatus.NON_PRODUCTION_MODE_LICENSE_INVALID, processor.results.get(0).getStatus());
        // A face-only session puts no ID-scan result into the intent.
        assertNull(app.results.get(0).getParcelableExtra("zoomsdk.signup.idScanResult"));
        // The session clears the static face processor once it has ended.
        assertNull(ZoomSessionActivity.faceMapProcessor);
    }

    /** The app's ID-scan processor: records each result it is handed. */
    static class AppIdScanProcessor implements ZoomIDScanProcessor {
        final List<ZoomIDScanResult> results = new ArrayList<>();

        @Override
        public void processZoomIDScanResultWhileZoomWaits(ZoomIDScanResult result, ZoomIDScanResultCallback callback) {
            // Never answers the callback; the test needs only what was handed over.
            results.add(result);
        }
    }

    @Test
    public void verificationWithIdScanProcessorReportsBothResultsWhenTheLicenceRefuses() throws Exception {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        ZoomSDK.initialize(app, "app-licence-key", null);
        AppIdScanProcessor idScanProcessor = new AppIdScanProcessor();
        ZoomSessionActivity.setProcessors(new AppFaceMapProcessor(), idScanProcessor);

        runSession(app, ZoomVerificationActivity.class);

        assertEquals(Activity.RESULT_OK, app.resultCode);
        Intent data = app.results.get(0);
        // For a verification, the sessionResult extra holds a ZoomVerificationResult that wraps
        // the face session's result.
        ZoomVerificationResult verification = data.getParcelableExtra("zoomsdk.signup.sessionResult");
        assertEquals(ZoomSessionStatus.NON_PRODUCTION_MODE_LICENSE_INVALID, verification.getSessionResult().getStatus());
        assertEquals(1, idScanProcessor.results.size());
        ZoomIDScanResult idScanResult = data.getParcelableExtra("zoomsdk.signup.idScanResult");
        // No document type was ever chosen, so the ID-scan result reports NOT_SELECTED.
        assertEquals(ZoomIDType.NOT_SELECTED, idScanResult.getZoomIDType());
        assertNull(ZoomSessionActivity.idScanProcessor);
    }

    @Test
    public void refusedSystemPromptTurnsThePermissionStateToDeniedPermanently() throws Exception {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        // No initialise and no grant here: the session is run to its end, then its permission
        // methods are called directly.
        ZoomSessionActivity session = (ZoomSessionActivity) runSession(app, ZoomSessionActivity.class);
        // Before anything is asked, the missing permission reads NOT_GRANTED.
        assertEquals(ZoomHostActivity.PermissionState.NOT_GRANTED, session.getCameraPermissionState());

        session.requestCameraPermission();
        assertTrue(session.isPermissionRequestShowing());
        // The denial is delivered by hand, as the system would deliver it after the prompt, with
        // request code 0.
        session.onRequestPermissionsResult(0, new String[] {android.Manifest.permission.CAMERA},
                new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});

        assertEquals(false, session.isPermissionRequestShowing());
        assertEquals(ZoomHostActivity.PermissionState.DENIED_PERMANENTLY, session.getCameraPermissionState());
        // Granting afterwards turns the state to GRANTED, so a real grant outranks the remembered
        // denial.
        shadowOf(session.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        assertEquals(ZoomHostActivity.PermissionState.GRANTED, session.getCameraPermissionState());
    }
}
