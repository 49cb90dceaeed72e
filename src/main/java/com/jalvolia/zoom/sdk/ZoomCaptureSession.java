/*
 * Runs one process-wide capture session: getOrCreate builds it and initializes native code once,
 * start sets PROCESSING and passes identifiers to the native layer, and submitFrame hands frames
 * to a one-thread executor. A one-permit semaphore and the frameInFlight flag keep at most one
 * frame queued or running, while the session lock serializes native processing, finish and
 * listener access. dispatchResult turns each result into one callback posted to the activity's UI
 * thread for a snapshot of the weak listeners. destroy finishes the session, stops the executor
 * and clears the singleton so the next getOrCreate builds a new one.
 */
package com.jalvolia.zoom.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide capture session. Camera frames are handed to the native processor
 * on a single background thread, one at a time; results are delivered to the
 * registered listeners on the UI thread.
 */
final class ZoomCaptureSession {
    /**
     * Guarded by the class lock in getOrCreate, destroy and clearNativeState; null until the first
     * getOrCreate and again after destroy.
     */
    private static ZoomCaptureSession instance;

    /**
     * Volatile so executor and UI threads see updates; starts empty, the constructor sets it to
     * null, and start assigns a fresh UUID through generateSessionId before passing it to
     * ZoomNative.p.
     */
    static volatile String sessionId = "";
    /**
     * Empty until generateFlowId runs; nothing in this class reads it.
     */
    static volatile String flowId = "";

    /** Listeners are held weakly so the session does not keep them alive. */
    private ArrayList<WeakReference<ResultListener>> listeners;

    /**
     * Weak so the session does not keep the activity alive; once it is cleared, dispatchResult
     * drops every result.
     */
    private final WeakReference<Activity> activityRef;
    private ExecutorService executor;
    /**
     * Volatile because isProcessing reads it without the lock; every write happens under the
     * session lock.
     */
    private volatile SessionState state = SessionState.NOT_STARTED;
    /**
     * Counts frames that passed the state check since the last start; frames turned away by the
     * semaphore are not counted.
     */
    private int frameCount;
    /**
     * Latest native status and feedback, written by the frame task under the lock and read by
     * dispatchResult.
     */
    private ZoomStatus processingResult;
    private FeedbackState feedbackState;
    private boolean busy;

    /** Most recently submitted frame. */
    private FrameData pendingFrame;
    /**
     * The frame task's finally block returns the single permit, so any submitFrame call arriving
     * in the meantime fails tryAcquire.
     */
    private Semaphore frameSemaphore = new Semaphore(1);
    /**
     * Set while a frame is queued or being processed on the executor;
     * {@link #isProcessing()} reports false while this is set.
     */
    private volatile boolean frameInFlight = false;

    /**
     * The activity only matters on the first call; later calls ignore the argument and return the
     * existing instance, and native init runs only when an instance is created.
     */
    static synchronized ZoomCaptureSession getOrCreate(Activity activityArg) throws Throwable {
        if (instance == null) {
            instance = new ZoomCaptureSession(activityArg);
            ZoomNative.init(activityArg, false);
        }
        return instance;
    }
    /**
     * Holds the class lock while shutdown waits up to two seconds for the executor, so getOrCreate
     * callers block during that wait.
     */
    static synchronized void destroy() {
        if (instance != null) {
            instance.shutdown();
            instance = null;
        }
    }

    /**
     * Clears the native processor state when no session instance exists.
     */
    static synchronized void clearNativeState() {
        if (instance == null) {
            ZoomNative.reset();
        }
    }

    private ZoomCaptureSession(Activity activityArg) {
        activityRef = new WeakReference<Activity>(activityArg);
        // One thread, so frame tasks run strictly one after another in submission order.
        executor = Executors.newSingleThreadExecutor();
        listeners = new ArrayList<WeakReference<ResultListener>>(2);

        clearBusy();
        // Null rather than empty, so the first generateSessionId call creates an id.
        sessionId = null;
    }

    /**
     * Assigns a new random identifier to the process-wide {@link #flowId}.
     */
    static void generateFlowId() {
        flowId = UUID.randomUUID().toString();
    }

    private synchronized void clearBusy() {
        this.busy = false;
    }

    final synchronized void addListener(ResultListener listener) {
        // No duplicate check: a listener added twice is called twice per result.
        listeners.add(new WeakReference<ResultListener>(listener));
    }

    final synchronized void removeListener(ResultListener listener) {
        Iterator<WeakReference<ResultListener>> it = listeners.iterator();
        while (it.hasNext()) {
            // Compares by identity and removes every matching entry; a null argument removes
            // entries whose listener has been collected.
            if (it.next().get() == listener) {
                it.remove();
            }
        }
    }

    final synchronized boolean start(Context context) {
        // Reset before the state check, so every call, even one returning false, restarts the
        // three-frame warm-up.
        this.frameCount = 0;
        ZoomImage image = ZoomSDK.currentImage;
        // From PROCESSING no case matches, so the state and session id stay and only the calls
        // after the switch run again.
        switch (state) {
            case NOT_STARTED:
            case FINISHED:
                // When this returns false, start returns false with the state unchanged and none
                // of the native calls below made.
                if (!ZoomNative.a(null, 0, 0, null)) {
                    return false;
                }
                state = SessionState.PROCESSING;
                if (DeviceIdentity.needsInit(context)) {
                    ZoomNative.f();
                }
                if (Code.isEnabled(context)) {
                    ZoomNative.g();
                }
                generateSessionId();
                break;
            // Resuming from WAITING_TO_FINISH or MID_ENROLLMENT calls ZoomNative.t instead of
            // ZoomNative.a and skips the DeviceIdentity and Code checks, but still gets a new
            // session id.
            case WAITING_TO_FINISH:
                ZoomNative.t();
                state = SessionState.PROCESSING;
                generateSessionId();
                break;
            case MID_ENROLLMENT:
                ZoomNative.t();
                state = SessionState.PROCESSING;
                generateSessionId();
                break;
        }

        // Every start that gets past the switch sends the current session id here.
        ZoomNative.p(sessionId);

        // When DeviceIdentity has no id yet, one is built from the context.
        if (DeviceIdentity.sessionId == null) {
            String authId = DeviceIdentity.buildSessionId(context);
            ZoomNative.q(authId);
        } else {
            ZoomNative.q(DeviceIdentity.sessionId);
        }

        ZoomNative.r(ZoomNative.logTag);
        ZoomNative.u(context.getPackageName());
        ZoomNative.v("8.0.5");

        ZoomNative.x(SessionStatusHistory.dumpCounts());

        return true;
    }


    final void submitFrame(final byte[] data, final int width, final int height, final int rotation, final Boolean addToCache) {
        // Stored before the semaphore check, so getPendingFrame returns the newest frame even when
        // this one is dropped.
        pendingFrame = new FrameData(data, width, height);
        // Frames arriving while another one is still being processed are dropped.
        if (!frameSemaphore.tryAcquire()) {
            return;
        }

        // Set before execute so isProcessing already reports false while the task waits in the
        // queue.
        frameInFlight = true;
        try {
            final ZoomCaptureSession session = this;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Holds the session lock, as finish does, so a finish cannot run
                        // beside native processing or be overwritten by it.
                        synchronized (session) {
                            // Frames reaching the task after a result, a finish or during
                            // MID_ENROLLMENT return here without being counted; finally still
                            // frees the permit.
                            if (session.state == SessionState.FINISHED
                                    || session.state == SessionState.WAITING_TO_FINISH
                                    || session.state == SessionState.MID_ENROLLMENT) {
                                return;
                            }
                            session.frameCount++;
                            // The first frames of a session are skipped.
                            if (session.frameCount >= 4) {
                                ZoomNative.b(data, addToCache, width, height, rotation);
                                session.processingResult = ZoomNative.getProcessingStatus();
                                session.feedbackState = ZoomNative.getResultType();

                                if (session.processingResult.isFinished()) {
                                    // Either check moves the state to WAITING_TO_FINISH, so later
                                    // frames return early until start runs again.
                                    session.state = SessionState.WAITING_TO_FINISH;
                                }
                                if (session.processingResult == ZoomStatus.PROCESSING_COMPLETE_TIMED_OUT
                                        || session.processingResult == ZoomStatus.PROCESSING_COMPLETE_FAILURE
                                        || session.processingResult == ZoomStatus.PROCESSING_COMPLETE_SUCCESS) {
                                    session.state = SessionState.WAITING_TO_FINISH;
                                }

                                // Still holding the lock here; dispatchResult is synchronized as
                                // well and proceeds because the lock is reentrant.
                                session.dispatchResult();
                            }
                        }
                    } catch (Throwable t) {
                        // Errors are printed and swallowed; the finally block still clears the
                        // flag and frees the permit.
                        t.printStackTrace();
                    } finally {
                        session.frameInFlight = false;
                        session.frameSemaphore.release();
                    }
                }
            });
            return;
        } catch (RejectedExecutionException rex) {
            // The executor rejects tasks after shutdown; undoing both here keeps the permit from
            // staying taken with no task left to release it.
            frameInFlight = false;
            frameSemaphore.release();
            return;
        }
    }

    /**
     * True only in PROCESSING or MID_ENROLLMENT with no frame queued or running. Reads without the
     * lock, so the camera's preview callback does not wait for a frame being processed.
     */
    final boolean isProcessing() {
        // Example: in PROCESSING with a frame queued this returns false; after the task's finally
        // block runs it returns true.
        boolean acceptsFrames = state == SessionState.PROCESSING
                || state == SessionState.MID_ENROLLMENT;
        return acceptsFrames && !frameInFlight;
    }

    private static void generateSessionId() {
        // Null or any non-empty id is replaced with a fresh UUID; an empty id is left empty.
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        } else if (!sessionId.equals("")) {
            sessionId = UUID.randomUUID().toString();
        }
    }

    /**
     * Being synchronized, this waits for any frame currently in native processing before ending
     * the session.
     */
    final synchronized void finish(boolean cancelled) {
        clearBusy();
        // Only PROCESSING and WAITING_TO_FINISH reach ZoomNative.d; NOT_STARTED, MID_ENROLLMENT
        // and FINISHED keep their state.
        if (state == SessionState.PROCESSING || state == SessionState.WAITING_TO_FINISH) {
            ZoomNative.d(cancelled);
            state = SessionState.FINISHED;
        }
    }

    private void shutdown() {
        // Cleared first so results still being processed reach no listener. The lock is let go
        // before the wait, so a queued frame can take it and end.
        synchronized (this) {
            listeners.clear();
            finish(true);
        }
        // After this the executor accepts no new frame tasks, and submitFrame gets
        // RejectedExecutionException.
        executor.shutdown();
        try {
            // The wait is bounded at two seconds; on timeout the error is logged and shutdown
            // returns anyway.
            boolean terminated = executor.awaitTermination(2, TimeUnit.SECONDS);
            if (!terminated) {
                Log.e("ZoomCameraCallback", "Unhandled error: Timeout while waiting for phoenix processing to stop.");
            }
        } catch (InterruptedException ex) {
            // Ignore interruptions during shutdown
        }
    }

    /**
     * Returns the last frame given to submitFrame, dropped ones included, or null before any
     * frame.
     */
    final FrameData getPendingFrame() {
        return pendingFrame;
    }

    /**
     * Moved by start, the frame task and finish; with no frame in flight, isProcessing is true in
     * PROCESSING and MID_ENROLLMENT.
     */
    enum SessionState {
        NOT_STARTED,
        PROCESSING,
        MID_ENROLLMENT,
        WAITING_TO_FINISH,
        FINISHED,
    }

    /** A camera frame and its dimensions. */
    static final class FrameData {
        /**
         * Holds the caller's array reference, not a copy.
         */
        final byte[] data;
        final int w;
        final int h;

        FrameData(byte[] data, int w, int h) {
            this.data = data;
            this.w = w;
            this.h = h;
        }
    }

    /**
     * Runs on the executor thread under the session lock; each call posts at most one runnable to
     * the UI thread.
     */
    private synchronized void dispatchResult() {
        final Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        // A still-computing result posts nothing; every other status posts exactly one callback.
        if (processingResult == ZoomStatus.PROCESSING_COMPLETE_STILL_COMPUTING) {
            return;
        }

        if (processingResult == ZoomStatus.PROCESSING_COMPLETE_TIMED_OUT) {
            final ZoomCaptureSession session = this;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    session.notifyTimeout();
                }
            });
            return;
        }
        if (processingResult == ZoomStatus.PROCESSING_COMPLETE_FAILURE) {
            final ZoomCaptureSession session = this;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    session.notifyFailure();
                }
            });
            return;
        }
        if (processingResult == ZoomStatus.PROCESSING_COMPLETE_SUCCESS) {
            final ZoomCaptureSession session = this;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Success is reported with null bytes from this path.
                    session.notifySuccess(null);
                }
            });
            return;
        }

        final ZoomCaptureSession session = this;
        // Copied into finals because the next frame may overwrite processingResult and
        // feedbackState before the UI thread runs this.
        final ZoomStatus status = processingResult;
        final FeedbackState feedback = feedbackState;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                session.notifyComplete(status, feedback);
            }
        });
    }

    /**
     * Skips collected listeners; their cleared references stay in the list.
     */
    private synchronized List<ResultListener> copyListeners() {
        List<ResultListener> snapshot = new ArrayList<ResultListener>(listeners.size());
        for (WeakReference<ResultListener> ref : listeners) {
            ResultListener listener = ref.get();
            if (listener != null) {
                snapshot.add(listener);
            }
        }
        return snapshot;
    }

    /**
     * Iterating a copy lets a callback add or remove listeners without disturbing the loop; the UI
     * thread waits here for the lock if a frame is being processed.
     */
    private synchronized void notifyTimeout() {
        for (ResultListener listener : copyListeners()) {
            listener.onTimeout();
        }
    }

    private synchronized void notifyFailure() {
        for (ResultListener listener : copyListeners()) {
            listener.onFailure();
        }
    }

    private synchronized void notifySuccess(byte[] bytes) {
        for (ResultListener listener : copyListeners()) {
            listener.onSuccess(bytes);
        }
    }

    /**
     * Receives the status and feedback captured at dispatch time, not the live fields.
     */
    private synchronized void notifyComplete(ZoomStatus status, FeedbackState feedback) {
        for (ResultListener listener : copyListeners()) {
            listener.onResult(status, feedback);
        }
    }

    /**
     * dispatchResult invokes each method on the activity's UI thread.
     */
    interface ResultListener {
        void onTimeout();
        void onFailure();
        void onSuccess(byte[] bytes);
        void onResult(ZoomStatus status, FeedbackState feedback);
    }
}
