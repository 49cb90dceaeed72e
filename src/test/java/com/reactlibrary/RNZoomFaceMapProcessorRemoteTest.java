/*
 * Runs RNZoomFaceMapProcessorRemote against a local MockWebServer and checks both what it sends
 * and how it answers. Each test queues a reply, builds options with the server's /enroll URL, a
 * method, headers and a payload, and hands the processor a finished session result. One Run object
 * is both the completion handler for the JavaScript side and the SDK callback, and its latch opens
 * when the SDK is answered. The cases are a successful upload and its reply, remapped refusals, a
 * retried server error, other errors, a dropped connection, a session that did not complete, and a
 * request that cannot be built.
 */
package com.reactlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.jalvolia.zoom.sdk.SessionResults;
import com.jalvolia.zoom.sdk.ZoomFaceMapResultCallback;
import com.jalvolia.zoom.sdk.ZoomSessionStatus;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RNZoomFaceMapProcessorRemoteTest {
    private MockWebServer server;

    /** Records what the processor tells the JavaScript side and the SDK; the SDK's answer ends a run. */
    private static class Run implements RNZoomFaceMapProcessor.ProcessingComplete, ZoomFaceMapResultCallback {
        /**
         * Counted down only by succeed, retry or cancel; what onComplete, onError and
         * uploadProgress recorded is read after the latch, so only calls made before the SDK's
         * answer are sure to be seen.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * The SDK's answer by name, succeed, retry or cancel, or null until one is given.
         */
        String sdk;
        float progress;
        /**
         * A Boolean rather than a boolean, so a test can tell that onComplete never ran, as in the
         * retried case.
         */
        Boolean success;
        WritableMap result;
        ZoomSessionStatus status;
        RNZoomError error;

        public void onComplete(boolean success, WritableMap result, ZoomSessionStatus status) {
            this.success = success;
            this.result = result;
            this.status = status;
        }

        public void onError(RNZoomError error) {
            this.error = error;
        }

        public void uploadProgress(float progress) {
            this.progress = progress;
        }

        public void succeed() {
            end("succeed");
        }

        public void retry() {
            end("retry");
        }

        public void cancel() {
            end("cancel");
        }

        private void end(String answer) {
            sdk = answer;
            done.countDown();
        }
    }

    @Before
    public void start() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private WritableNativeMap options(String method) {
        WritableNativeMap headers = new WritableNativeMap();
        headers.putString("Authorization", "Bearer t");
        // A header with a null value, which the first test checks is never sent.
        headers.putNull("X-Skipped");
        WritableNativeMap payload = new WritableNativeMap();
        payload.putString("uid", "u1");
        // The caller's sessionId is replaced in the sent body by the session result's id, s-1.
        payload.putString("sessionId", "from-caller");
        WritableNativeMap options = new WritableNativeMap();
        // The URL comes from the running server, so each test talks to its own port.
        options.putString("url", server.url("/enroll").toString());
        options.putString("method", method);
        options.putMap("headers", headers);
        options.putMap("payload", payload);
        return options;
    }

    private Run upload(ReadableMap options, ZoomSessionStatus status) throws Exception {
        Run run = new Run();
        // The same Run is handed over as the completion handler and as the SDK callback, so both
        // sides of the processor report into one object.
        new RNZoomFaceMapProcessorRemote(options, run)
                .processZoomSessionResultWhileZoomWaits(SessionResults.of(status, new byte[] {1, 2, 3}, "s-1"), run);
        // At most ten seconds for the SDK's answer, so a run that never answers fails here instead
        // of hanging.
        assertTrue(run.done.await(10, TimeUnit.SECONDS));
        return run;
    }

    private Run reply(int code, String body) throws Exception {
        // Each call queues exactly one reply for the one request the upload makes.
        server.enqueue(new MockResponse().setResponseCode(code).setBody(body));
        return upload(options("POST"), ZoomSessionStatus.SESSION_COMPLETED_SUCCESSFULLY);
    }

    private static void assertError(Run run, String code, int status, String message) {
        // Every error case must answer the SDK with cancel.
        assertEquals("cancel", run.sdk);
        assertEquals(code, run.error.getCode());
        assertEquals(status, run.error.getStatus());
        assertEquals(message, run.error.getMessage());
    }

    @Test
    public void uploadsFaceMapAndHandsTheReplyOn() throws Exception {
        // The reply holds a nested object and a mixed array, to show that the JSON becomes nested
        // maps and arrays with their value types kept.
        Run run = reply(200, "{\"id\":7,\"user\":{\"name\":\"A\",\"tags\":[\"x\",true]}}");

        RecordedRequest request = server.takeRequest();
        assertEquals("POST /enroll", request.getMethod() + " " + request.getPath());
        assertEquals("Bearer t", request.getHeader("Authorization"));
        assertNull(request.getHeader("X-Skipped"));
        assertEquals("application/json; charset=utf-8", request.getHeader("Content-Type"));
        JSONObject sent = new JSONObject(request.getBody().readUtf8());
        assertEquals("u1", sent.getString("uid"));
        // The face map bytes 1, 2, 3 are sent as standard Base64: 0x01 0x02 0x03 encodes to AQID.
        assertEquals("AQID", sent.getString("facemap"));
        assertEquals("s-1", sent.getString("sessionId"));
        // Progress ends at 1.0, with the whole body sent.
        assertEquals(1.0f, run.progress, 0f);

        assertEquals("succeed", run.sdk);
        assertEquals(true, run.success);
        assertEquals(ZoomSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, run.status);
        assertEquals(7, run.result.getInt("id"));
        ReadableMap user = run.result.getMap("user");
        assertEquals("A", user.getString("name"));
        assertEquals("x", user.getArray("tags").getString(0));
        assertTrue(user.getArray("tags").getBoolean(1));
    }

    @Test
    public void knownRefusalsAreRemappedAndCancel() throws Exception {
        // Status and message pick the refusal: 422 with a not-unique message becomes USER_EXISTS
        // with status 409, and a 401 naming a uid or a phone becomes INVALID_UID or INVALID_PHONE
        // with status 404.
        assertError(reply(422, "{\"message\":\"User is not unique: u1\"}"), "USER_EXISTS", 409, "User is not unique: u1");
        assertError(reply(401, "{\"message\":\"User not found with uid u1\"}"), "INVALID_UID", 404, "User not found with uid u1");
        assertError(reply(401, "{\"message\":\"phone 555 not found\"}"), "INVALID_PHONE", 404, "phone 555 not found");
    }

    @Test
    public void otherErrorStatusIsRetriedWithoutTellingTheHandler() throws Exception {
        // A 500 is answered with retry and neither onError nor onComplete is called, so error and
        // success stay null.
        Run run = reply(500, "{\"message\":\"busy\"}");

        assertEquals("retry", run.sdk);
        assertNull(run.error);
        assertNull(run.success);
    }

    @Test
    public void errorsThatAreNotRetriedAreReportedAndCancel() throws Exception {
        // A 404 keeps its own status and message and is not remapped, unlike a 401 with the same
        // text; a body that is not JSON gives a fixed message instead.
        assertError(reply(404, "{\"message\":\"User not found with uid u1\"}"), "GENERAL_ERROR", 404, "User not found with uid u1");
        assertError(reply(300, "not json"), "GENERAL_ERROR", 300, "The server did not send a response.");
    }

    @Test
    public void transportFailureIsReportedAndCancels() throws Exception {
        // Dropping the connection at the start gives a transport failure with no HTTP reply at
        // all.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        Run run = upload(options("POST"), ZoomSessionStatus.SESSION_COMPLETED_SUCCESSFULLY);

        assertEquals("cancel", run.sdk);
        assertEquals("GENERAL_ERROR", run.error.getCode());
        assertEquals(1, run.error.getStatus());
    }

    @Test
    public void sessionThatDidNotCompleteIsReportedAndCancelledWithoutUpload() throws Exception {
        // USER_CANCELLED goes through onComplete with success false and the SDK is told to cancel,
        // with no request made.
        Run run = upload(options("POST"), ZoomSessionStatus.USER_CANCELLED);

        assertEquals("cancel", run.sdk);
        assertFalse(run.success);
        assertEquals(ZoomSessionStatus.USER_CANCELLED, run.status);
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void requestThatCannotBeBuiltIsReportedAndCancelled() throws Exception {
        // A GET is expected to fail to build; the error goes to onError and nothing reaches the
        // server.
        Run run = upload(options("GET"), ZoomSessionStatus.SESSION_COMPLETED_SUCCESSFULLY);

        assertEquals("cancel", run.sdk);
        assertEquals("GENERAL_ERROR", run.error.getCode());
        assertEquals(0, server.getRequestCount());
    }
}
