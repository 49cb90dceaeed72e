/*
 * Drives the module end to end under Robolectric. A resumed plain Activity acts as the host's
 * current activity, and verify gets a request aimed at a MockWebServer. The intent that verify
 * starts for result is then launched by hand as a ZoomSessionActivity. The main looper is pumped
 * until that activity finishes, and the test then checks how the JsPromise was settled and that
 * the server got no request.
 */
package com.reactlibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.jalvolia.zoom.sdk.ZoomSessionActivity;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Does what a React Native host would: creates the package's module, calls it from "JavaScript" with
 * an upload to a local server, lets the session run, and prints how the promise was settled. The
 * README's example command runs this class alone.
 */
@RunWith(RobolectricTestRunner.class)
public class RNZoomModuleTest {
    /** The JavaScript side's promise: keeps how it was settled. */
    static class JsPromise implements Promise {
        /**
         * Stays null until the module settles the promise. Every reject overload ends in the
         * two-argument form, so a code-less reject("timeout") reads "rejected:  (timeout)".
         */
        String settled;

        public void resolve(Object value) { settled = "resolved: " + value; }
        public void reject(String code, String message) { settled = "rejected: " + code + " (" + message + ")"; }
        public void reject(String code, Throwable e) { reject(code, e.getMessage()); }
        public void reject(String code, String message, Throwable e) { reject(code, message); }
        public void reject(String message) { reject("", message); }
        public void reject(Throwable e) { reject("", e.getMessage()); }
    }

    @Test
    public void verifyRunsTheSessionAndSettlesThePromise() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        Activity current = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Records the built activity in the React context as resumed; the started intent is read
        // back from this same activity below.
        reactContext.onResume(current);
        // Takes the first module the package creates; the cast throws if that is not an
        // RNZoomModule.
        RNZoomModule module = (RNZoomModule) new RNZoomPackage().createNativeModules(reactContext).get(0);

        WritableNativeMap options = new WritableNativeMap();
        options.putString("url", server.url("/enroll").toString());
        options.putString("method", "POST");
        options.putMap("headers", new WritableNativeMap());
        WritableNativeMap payload = new WritableNativeMap();
        payload.putString("uid", "user-1");
        options.putMap("payload", payload);
        JsPromise promise = new JsPromise();
        module.verify(options, promise);

        // Robolectric does not launch started activities itself, so the intent is taken from the
        // shadow and built into a real ZoomSessionActivity.
        ShadowActivity.IntentForResult started = shadowOf(current).getNextStartedActivityForResult();
        Activity session = Robolectric.buildActivity(ZoomSessionActivity.class, started.intent).setup().get();
        // Makes at most 500 passes of 10 ms each, about five seconds, idling the main looper each
        // time so posted work runs, and stops once the session finishes.
        for (int i = 0; i < 500 && !session.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Printed before the assertions so the outcome shows even when they fail.
        System.out.println("Promise " + promise.settled);
        server.shutdown();

        // No licence is configured here, so the session stops before any upload and says why.
        assertEquals("rejected: NON_PRODUCTION_MODE_LICENSE_INVALID (The session ended with NON_PRODUCTION_MODE_LICENSE_INVALID)", promise.settled);
        assertEquals(0, server.getRequestCount());
    }
}
