/*
 * Builds a ready ZoomSessionActivity for tests by running the SDK's set-up steps one by one,
 * dropping the failures they end in, then setting by reflection the state those steps would have
 * left. start() creates the activity and returns the session with a CameraController attached to
 * its capture session. afterFaceCapture() builds on start() and drives one face attempt until the
 * face processor holds its result. The static controller is shared, so pauseAndResume() acts on
 * whichever activity start() built last, while idle() and press() are how other tests advance the
 * main looper and tap buttons.
 */
package com.jalvolia.zoom.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/**
 * Begins the session activity behind the licence check and the hidden-string stops, so that the
 * screens after them can be tried: the licence is taken as accepted, and what each stop leaves
 * behind is used as the SDK would have had it. ZoomNative's class cannot load (its strings are
 * hidden), so every call into it ends the message it runs in, as idle() lets it.
 */
final class SessionBehindStops {
    /**
     * Kept from the last start() so that pauseAndResume() can drive that activity's lifecycle;
     * each start() overwrites it.
     */
    private static ActivityController<ZoomSessionActivity> controller;

    /** Builds the session activity, with the processors the caller handed in, ready to start. */
    static ZoomSessionActivity start() throws Exception {
        // A plain activity serves only as the Context for the SDK's static set-up; its own screen
        // is never used.
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // Each stop comes after what the SDK needs from it: the event list and a new capture session.
        try {
            LockoutTracker.init(app);
        } catch (RuntimeException hiddenString) {
        }
        // Clearing the static capture session first keeps a previous test's session from being
        // returned by getOrCreate.
        ZoomCaptureSession.destroy();
        try {
            // Throwable, not RuntimeException, is caught here because a class that cannot load
            // fails with an Error.
            ZoomCaptureSession.getOrCreate(app);
        } catch (Throwable zoomNativeStop) {
        }
        // The private static status is forced to INITIALIZED, the state an accepted licence would
        // leave, since the real licence check ends refused in these tests.
        Field status = ZoomSDK.class.getDeclaredField("status");
        status.setAccessible(true);
        status.set(null, ZoomSDKStatus.INITIALIZED);
        // The licence client's pins are hidden strings too: with no key set, no event is sent.
        AppConfig.appToken = null;
        ZoomSDK.currentCustomization.ॱ = true;
        // A fixed frame size: the automatic one reads the camera's preview sizes by hidden names.
        ZoomSDK.currentCustomization.frameCustomization.sizeRatio = 1f;
        // Granting CAMERA up front makes the permission state read GRANTED when the activity
        // checks it during setup().
        shadowOf(app.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);

        // Only built, not yet created, so that sessionStopped can be set on the instance before
        // setup() runs onCreate and the later lifecycle steps.
        controller = Robolectric.buildActivity(ZoomSessionActivity.class);
        // The back camera's model check is a hidden string: its end of the session is turned away,
        // and the front camera's view takes its place.
        set(controller.get(), "sessionStopped", true);
        ZoomSessionActivity session = controller.setup().get();
        set(session, "sessionStopped", false);
        // The CameraController takes the place of the view the activity chose and is attached to
        // the activity's capture session, which frames and captures go through.
        AbstractCameraView camera = new CameraController(session);
        set(session, "cameraView", camera);
        camera.attach(session.captureSession);
        return session;
    }

    /**
     * Starts a face attempt and ends its capture successfully, as the capture session tells its
     * listeners, then waits until the face processor has been handed the result.
     */
    static ZoomSessionActivity afterFaceCapture() throws Exception {
        ZoomSessionActivity session = start();
        // onPreEnrollDone starts the face attempt; idle(0) then runs only what it posted, without
        // moving the clock.
        session.onPreEnrollDone();
        idle(0);
        // The private notifySuccess is invoked with a null byte array, so the listeners see a
        // success that carries no data.
        Method notifySuccess = ZoomCaptureSession.class.getDeclaredMethod("notifySuccess", byte[].class);
        notifySuccess.setAccessible(true);
        notifySuccess.invoke(session.captureSession, (Object) null);
        Field faceResultHanded = ZoomSessionBaseActivity.class.getDeclaredField("faceResultHanded");
        faceResultHanded.setAccessible(true);
        // The handover is not finished within the call above, so the loop sleeps 10 ms and drains
        // the looper up to 200 times, about two seconds, until faceResultHanded is set. It returns
        // either way, leaving the callers' asserts to catch a result that never arrived.
        for (int i = 0; i < 200 && !faceResultHanded.getBoolean(session); i++) {
            Thread.sleep(10);
            idle(0);
        }
        return session;
    }

    /** Pauses and resumes the session activity that start() built last. */
    static void pauseAndResume() {
        controller.pause().resume();
    }

    /** Runs the main looper for the given time, past ZoomNative's stops. */
    static void idle(long millis) {
        // The wait runs to a fixed end time: after a NoClassDefFoundError naming ZoomNative aborts
        // one message, the loop resumes with only the time that is left. A 1000 ms idle therefore
        // moves the clock about 1000 ms in all, however many stops occur.
        long end = SystemClock.uptimeMillis() + millis;
        while (true) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Math.max(0, end - SystemClock.uptimeMillis()), TimeUnit.MILLISECONDS);
                return;
            } catch (NoClassDefFoundError stop) {
                // Only errors whose message names ZoomNative are swallowed; any other one is
                // rethrown to the test.
                if (!stop.getMessage().contains("ZoomNative")) throw stop;
            }
        }
    }

    /** A tap: the screens' buttons act on touch, not on click. */
    static void press(View button) {
        // Both events have down time and event time 0 and sit at the view's top-left corner, so
        // the view sees a press and a release with no time between them.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * getDeclaredField looks only at ZoomSessionBaseActivity itself, so the name must be a field
     * declared there, whatever subclass the instance is.
     */
    private static void set(ZoomSessionBaseActivity session, String name, Object value) throws Exception {
        Field field = ZoomSessionBaseActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(session, value);
    }
}
