/*
 * Records session starts, session ends and single events, and hands each event to an EventSender
 * queued on AsyncTask's serial executor. Events are built only when Code.hasExtraFlag() reports
 * true and ZoomAuthClient.peekInstance() returns a client; otherwise logEvent returns without
 * doing anything. startSession and endSession share the static sessionActive flag and sessionStart
 * time, which logEvent reads to stamp every event with a session id. Marker event names come from
 * decryptString, which needs stringKey to have been set by initKey in the static initializer.
 */
package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.os.AsyncTask;

import com.jalvolia.zoom.sdk.libs.CharExpander;

final class AnalyticsLogger implements ZoomEncryptStrings {
    // Counters steering the opaque branch checks below; their parity keeps the trap paths unreachable.
    private static int branchSeed;
    private static int branchState;
    /**
     * True while a session is open; when false, events carry the decoded fallback id instead of a
     * start time.
     */
    private static boolean sessionActive;
    private static long stringKey;
    /**
     * Session start in epoch milliseconds, or -1 when no session is open; its decimal text is the
     * session id.
     */
    private static long sessionStart;

    /**
     * The result comes from Code.hasExtraFlag() on either branch; the counters around it only feed
     * the branch checks.
     */
    private static boolean isEnabled() {
        int i = branchSeed + 93;
        branchState = i % 128;
        boolean enabled;
        if (i % 2 == 0) {
            enabled = Code.hasExtraFlag();
        } else {
            enabled = Code.hasExtraFlag();
            int trap = 55 / 0;
        }
        int next = branchState + 89;
        branchSeed = next % 128;
        return enabled;
    }

    /**
     * If a session is still open, a closing marker is logged and the state is reset first, so two
     * sessions never overlap. Then the new start time is recorded and an opening marker is logged,
     * followed by eventType.
     */
    static void startSession(Context context, String eventType) {
        if (isEnabled()) {
            ZoomAuthClient.getInstance(context);
            int i = branchSeed + 61;
            branchState = i % 128;
        }
        if (sessionActive) {
            logEvent(decryptString("").intern(), null);
            sessionActive = false;
            sessionStart = -1;
        }
        if (isEnabled()) {
            int i = branchState + 27;
            branchSeed = i % 128;
            boolean even = i % 2 == 0;
            ZoomAuthClient.getInstance(context);
            if (even) {
                int trap = 48 / 0;
            }
        }
        // The state is set before the two events are logged, so both the opening marker and
        // eventType carry the new start time as their session id.
        sessionActive = true;
        sessionStart = System.currentTimeMillis();
        logEvent(decryptString("").intern(), null);
        logEvent(eventType, null);
    }

    /**
     * Logs eventType and then a closing marker while sessionStart still holds the ending session's
     * time, and only afterwards resets it to -1.
     */
    static void endSession(String eventType) {
        int i = branchSeed + 33;
        branchState = i % 128;
        if (i % 2 != 0) {
            logEvent(eventType, null);
            logEvent(decryptString("").intern(), null);
            sessionActive = true;
        } else {
            logEvent(eventType, null);
            logEvent(decryptString("").intern(), null);
            sessionActive = false;
        }
        sessionStart = -1;
    }

    /**
     * Stamps one event with the current time, as a long and as decimal text, plus the session id,
     * and queues it. A null debugMessage is allowed; EventSender replaces it with a placeholder.
     */
    static void logEvent(String eventType, String debugMessage) {
        int i = branchSeed + 125;
        branchState = i % 128;
        if (!isEnabled()) {
            int next = branchState + 7;
            branchSeed = next % 128;
            if (next % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            return;
        }
        // No Context is available here, so peekInstance is used; a null client drops the event
        // without any error.
        ZoomAuthClient client = ZoomAuthClient.peekInstance();
        if (client == null) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        String timeText = Long.toString(currentTimeMillis);
        // With an open session the id is sessionStart as decimal text, for example
        // "1500000000000"; otherwise it is the decoded fallback string.
        String sessionId = !sessionActive ? decryptString("").intern() : Long.toString(sessionStart);
        EventSender eventSender = new EventSender(client, debugMessage, eventType, currentTimeMillis, sessionId, timeText);
        // SERIAL_EXECUTOR runs its tasks one at a time in submission order, so senders start in
        // the order the events were logged.
        new AsyncSender(eventSender).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
        int next = branchSeed + 3;
        branchState = next % 128;
    }

    /**
     * Expands the input with CharExpander under stringKey, then XORs each char from index 4 onward
     * with the char at index % 4 and with key * (index - 4). The first four chars act only as a
     * mask and are left out of the result. A null input is passed on as a null array.
     */
    private static String decryptString(String encoded) {
        int i = branchState + 113;
        branchSeed = i % 128;
        long key = stringKey;
        char[] charArray = encoded != null ? encoded.toCharArray() : null;
        char[] decoded = CharExpander.expand(key, charArray);
        for (int index = 4; index < decoded.length; index++) {
            int next = branchSeed + 91;
            branchState = next % 128;
            decoded[index] = (char) ((int) (decoded[index] ^ ((long) decoded[index % 4]) ^ (key * ((long) (index - 4)))));
        }
        // The result length is decoded.length - 4, so the expanded array must hold at least four
        // chars.
        return new String(decoded, 4, decoded.length - 4);
    }

    /**
     * The static initializer calls this, so the key is set before any static method can decode a
     * string.
     */
    static void initKey() {
        stringKey = 3208035816106438062L;
    }

    static {
        branchSeed = 1;
        initKey();
        sessionStart = -1;
        sessionActive = false;
        int i = branchState + 19;
        branchSeed = i % 128;
    }
}
