/*
 * Drives ZoomManagedSession's face-map and ID-scan processors against a loopback MockWebServer,
 * checking both what each upload sends and how each reply, status or failure ends the session.
 * Each test builds a session for one mode and enqueues the server's reply. It then hands the
 * processor a result with an Outcome callback and blocks until the processor calls succeed, retry
 * or cancel. takeJson then reads the recorded request, and the status subcode and error message
 * left on the session are checked alongside.
 */
package com.jalvolia.zoom.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvolia.zoom.sdk.ZoomManagedSession.ZoomManagedSessionMode;
import com.jalvolia.zoom.sdk.ZoomManagedSession.ZoomManagedSessionStatusSubCode;

import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A managed session uploads to the developer's server, here on loopback, and obeys its reply. */
@RunWith(RobolectricTestRunner.class)
public class ManagedSessionNetworkTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own server and reply queue.
     */
    private final MockWebServer server = new MockWebServer();

    /** Records how the processor ended the session. */
    static final class Outcome implements ZoomFaceMapResultCallback, ZoomIDScanResultCallback {
        /**
         * The latch opens on the first ending; any later call overwrites result but does not count
         * down again.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        /**
         * Volatile because the processor may report from a thread other than the one waiting in
         * await.
         */
        volatile String result;
        volatile float progress;

        public void uploadProgress(float progress) { this.progress = progress; }
        public void succeed() { end("succeed"); }
        public void retry() { end("retry"); }
        /**
         * An ID-scan retry records its mode, so a front-side retry reads "retry FRONT".
         */
        public void retry(ZoomIDScanRetryMode mode) { end("retry " + mode); }
        public void cancel() { end("cancel"); }

        private void end(String result) {
            this.result = result;
            done.countDown();
        }

        String await() throws InterruptedException {
            // Fails the test if no ending arrives within 10 s, instead of letting it hang.
            assertTrue("the processor answered", done.await(10, TimeUnit.SECONDS));
            return result;
        }
    }

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free loopback port, and server.url then builds addresses
        // with that port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private ZoomManagedSession session(ZoomManagedSessionMode mode) {
        // Every session uses the licence key key-123, the server's /api path as base URL and
        // user-7 as identifier; takeJson checks the key header, and the request bodies echo the
        // identifier.
        return new ZoomManagedSession("key-123", server.url("/api").toString(), mode, "user-7");
    }

    private static ZoomSessionResult face(ZoomSessionStatus status, byte[] faceMap) {
        ZoomFaceBiometricMetrics metrics = new ZoomFaceBiometricMetrics();
        metrics.setFaceMap(faceMap);
        ZoomSessionResult result = new ZoomSessionResult(status, metrics);
        // sess-1 is checked later both in the request body and in the User-Agent header.
        result.setSessionId("sess-1");
        return result;
    }

    private String runFace(ZoomManagedSession session, ZoomSessionResult result, String reply) throws Exception {
        // A null reply enqueues nothing, for cases expected to end before any upload;
        // getRequestCount later confirms those never reached the server.
        if (reply != null) {
            server.enqueue(new MockResponse().setBody(reply));
        }
        Outcome outcome = new Outcome();
        session.getFaceMapProcessor().processZoomSessionResultWhileZoomWaits(result, outcome);
        return outcome.await();
    }

    private String runIdScan(ZoomManagedSession session, ZoomIDScanStatus status, String reply) throws Exception {
        ZoomIDScanMetrics metrics = new ZoomIDScanMetrics();
        metrics.setIDScan(new byte[] {9, 8, 7});
        metrics.setSessionId("sess-2");
        if (reply != null) {
            server.enqueue(new MockResponse().setBody(reply));
        }
        Outcome outcome = new Outcome();
        session.getIDScanProcessor().processZoomIDScanResultWhileZoomWaits(new ZoomIDScanResult(status, ZoomIDType.ID_CARD, metrics), outcome);
        return outcome.await();
    }

    private JSONObject takeJson(String path) throws Exception {
        // Waits up to 5 s for the next request in arrival order, so calls must follow the order
        // the uploads were made.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals(path, request.getPath());
        assertEquals("key-123", request.getHeader("X-Device-License-Key"));
        return new JSONObject(request.getBody().readUtf8());
    }

    @Test
    public void livenessUploadWhoseReplyPassesSucceeds() throws Exception {
        ZoomManagedSession session = session(ZoomManagedSessionMode.LIVENESS);
        Outcome outcome = new Outcome();
        // A reply with livenessStatus 0 is the passing case; faceRepliesDecideRetryOrCancel shows
        // the values that retry or cancel.
        server.enqueue(new MockResponse().setBody("{\"data\":{\"livenessStatus\":0}}"));
        session.getFaceMapProcessor().processZoomSessionResultWhileZoomWaits(face(ZoomSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, new byte[] {1, 2, 3}), outcome);

        assertEquals("succeed", outcome.await());
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/liveness", request.getPath());
        assertEquals("key-123", request.getHeader("X-Device-License-Key"));
        assertTrue(request.getHeader("User-Agent").contains("sess-1"));
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("AQID", body.getString("faceMap"));
        assertEquals("sess-1", body.getString("sessionId"));
        // Progress must have reached exactly 1 by the time the session succeeds.
        assertEquals(1f, outcome.progress, 0f);
        assertEquals(ZoomManagedSessionStatusSubCode.COMPLETED_SUCCESSFULLY, session.statusSubCode);
    }

    @Test
    public void enrollmentUploadsIdentifierAndFaceMap() throws Exception {
        ZoomManagedSession session = session(ZoomManagedSessionMode.ENROLL);
        ZoomSessionResult result = face(ZoomSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, new byte[] {1, 2, 3});

        // The enrollment reply needs isEnrolled true; with false, the same mode retries.
        assertEquals("succeed", runFace(session, result, "{\"meta\":{\"code\":200},\"data\":{\"isEnrolled\":true,\"livenessStatus\":0}}"));
        JSONObject body = takeJson("/api/enrollment");
        assertEquals("user-7", body.getString("enrollmentIdentifier"));
        assertEquals("AQID", body.getString("faceMap"));
        assertEquals("sess-1", body.getString("sessionId"));
    }

    @Test
    public void authenticationMatchesTheFaceMapAgainstTheEnrolment() throws Exception {
        ZoomManagedSession session = session(ZoomManagedSessionMode.AUTHENTICATE);
        String reply = "{\"data\":{\"matchLevel\":10,\"targetFaceMap\":{\"livenessStatus\":0},\"sourceFaceMap\":{\"livenessStatus\":0}}}";

        // matchLevel 10 succeeds here while 9 retries in faceRepliesDecideRetryOrCancel, so the
        // pass point for this reply lies between them.
        assertEquals("succeed", runFace(session, face(ZoomSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, new byte[] {1, 2, 3}), reply));
        JSONObject body = takeJson("/api/match-3d-3d");
        assertEquals("AQID", body.getJSONObject("target").getString("faceMap"));
        assertEquals("user-7", body.getJSONObject("source").getString("enrollmentIdentifier"));
        // The authenticate path sets this static result-screen message, and the value persists
        // after the test ends.
        assertEquals("Authenticated Successfully", ZoomCustomization.overrideResultScreenSuccessMessage);
        assertEquals(ZoomManagedSessionStatusSubCode.COMPLETED_SUCCESSFULLY, session.statusSubCode);
    }

    @Test
    public void idScanUploadWhoseReplyMatchesSucceeds() throws Exception {
        ZoomManagedSession session = session(ZoomManagedSessionMode.IDENTITY_CHECK);

        // matchLevel 4 with ok meta succeeds, whereas matchLevel 0 retries at the front side in
        // idScanRepliesAndStatusesDecideRetryOrCancel.
        assertEquals("succeed", runIdScan(session, ZoomIDScanStatus.SUCCESS, "{\"meta\":{\"ok\":true,\"code\":200},\"data\":{\"livenessStatus\":0,\"matchLevel\":4}}"));
        JSONObject body = takeJson("/api/id-check");
        assertEquals("CQgH", body.getString("idScan"));
        assertEquals("user-7", body.getString("enrollmentIdentifier"));
        assertEquals("sess-2", body.getString("sessionId"));
    }

    @Test
    public void faceRepliesDecideRetryOrCancel() throws Exception {
        ZoomSessionResult ok = face(ZoomSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, new byte[] {1});
        assertEquals("retry", runFace(session(ZoomManagedSessionMode.LIVENESS), ok, "{\"data\":{\"livenessStatus\":1}}"));
        assertEquals("cancel", runFace(session(ZoomManagedSessionMode.LIVENESS), ok, "{\"data\":{\"livenessStatus\":2}}"));
        assertEquals("retry", runFace(session(ZoomManagedSessionMode.ENROLL), ok, "{\"meta\":{\"code\":200},\"data\":{\"isEnrolled\":false}}"));
        assertEquals("retry", runFace(session(ZoomManagedSessionMode.AUTHENTICATE), ok,
                "{\"data\":{\"matchLevel\":9,\"targetFaceMap\":{\"livenessStatus\":0},\"sourceFaceMap\":{\"livenessStatus\":0}}}"));

        ZoomManagedSession refused = session(ZoomManagedSessionMode.ENROLL);
        // A non-200 meta code that carries a message cancels the session and copies the message to
        // errorMessage, with a subcode that points at the server reply.
        assertEquals("cancel", runFace(refused, ok, "{\"meta\":{\"code\":401,\"message\":\"bad licence\"}}"));
        assertEquals(ZoomManagedSessionStatusSubCode.CHECK_LATEST_JALVOLIA_API_RESPONSE_STRING, refused.statusSubCode);
        assertEquals("bad licence", refused.errorMessage);

        ZoomManagedSession garbled = session(ZoomManagedSessionMode.AUTHENTICATE);
        // A 500 code with no message and no data ends as INTERNAL_UNSUCCESS instead.
        assertEquals("cancel", runFace(garbled, ok, "{\"meta\":{\"code\":500}}"));
        assertEquals(ZoomManagedSessionStatusSubCode.INTERNAL_UNSUCCESS, garbled.statusSubCode);
    }

    @Test
    public void faceFailuresCancelWithTheirReason() throws Exception {
        ZoomSessionResult ok = face(ZoomSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, new byte[] {1});
        ZoomManagedSession notJson = session(ZoomManagedSessionMode.LIVENESS);
        // A body that is not JSON cancels the session with the TIMEOUT subcode.
        assertEquals("cancel", runFace(notJson, ok, "<html>busy</html>"));
        assertEquals(ZoomManagedSessionStatusSubCode.TIMEOUT, notJson.statusSubCode);

        ZoomManagedSession empty = session(ZoomManagedSessionMode.LIVENESS);
        // An empty face map is never uploaded: no reply is enqueued and the session cancels as
        // INTERNAL_UNSUCCESS.
        assertEquals("cancel", runFace(empty, face(ZoomSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, new byte[0]), null));
        assertEquals(ZoomManagedSessionStatusSubCode.INTERNAL_UNSUCCESS, empty.statusSubCode);

        ZoomManagedSession cancelled = session(ZoomManagedSessionMode.LIVENESS);
        assertEquals("cancel", runFace(cancelled, face(ZoomSessionStatus.USER_CANCELLED_VIA_HARDWARE_BUTTON, new byte[] {1}), null));
        assertEquals(ZoomManagedSessionStatusSubCode.USER_CANCELED, cancelled.statusSubCode);
        // Only the HTML case reached the server; the empty and user-cancelled sessions ended
        // without a request.
        assertEquals(1, server.getRequestCount());

        ZoomManagedSession offline = session(ZoomManagedSessionMode.LIVENESS);
        // Shutting the server down first makes the upload fail to connect, which maps to
        // NETWORK_ERROR.
        server.shutdown();
        assertEquals("cancel", runFace(offline, ok, null));
        assertEquals(ZoomManagedSessionStatusSubCode.NETWORK_ERROR, offline.statusSubCode);
    }

    @Test
    public void idScanRepliesAndStatusesDecideRetryOrCancel() throws Exception {
        assertEquals("retry FRONT", runIdScan(session(ZoomManagedSessionMode.IDENTITY_CHECK), ZoomIDScanStatus.SUCCESS,
                "{\"meta\":{\"ok\":true,\"code\":200},\"data\":{\"livenessStatus\":0,\"matchLevel\":0}}"));

        ZoomManagedSession refused = session(ZoomManagedSessionMode.IDENTITY_CHECK);
        // ok false cancels even when the data carries a matchLevel that would otherwise pass, and
        // the meta message becomes errorMessage.
        assertEquals("cancel", runIdScan(refused, ZoomIDScanStatus.SUCCESS, "{\"meta\":{\"ok\":false,\"code\":403,\"message\":\"no enrolment\"},\"data\":{\"livenessStatus\":0,\"matchLevel\":3}}"));
        assertEquals(ZoomManagedSessionStatusSubCode.CHECK_LATEST_JALVOLIA_API_RESPONSE_STRING, refused.statusSubCode);
        assertEquals("no enrolment", refused.errorMessage);
        ZoomManagedSession refusedWithoutData = session(ZoomManagedSessionMode.IDENTITY_CHECK);
        assertEquals("cancel", runIdScan(refusedWithoutData, ZoomIDScanStatus.SUCCESS, "{\"meta\":{\"ok\":false,\"code\":500,\"message\":\"try later\"}}"));
        assertEquals("try later", refusedWithoutData.errorMessage);

        ZoomManagedSession timedOut = session(ZoomManagedSessionMode.IDENTITY_CHECK);
        assertEquals("cancel", runIdScan(timedOut, ZoomIDScanStatus.TIMED_OUT, null));
        assertEquals(ZoomManagedSessionStatusSubCode.TIMEOUT, timedOut.statusSubCode);
        // There are three uploads for the four ID-scan cases, because the timed-out scan ends
        // locally without a request.
        assertEquals(3, server.getRequestCount());
    }
}
