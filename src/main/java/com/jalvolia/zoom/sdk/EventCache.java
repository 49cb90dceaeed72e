/*
 * Reports SDK action events to a server and keeps the ones that cannot be sent. When logging is
 * enabled and a base URL is set, submitEvent captures the event on the caller's thread and hands
 * an upload task to AsyncTask's serial executor; that task POSTs a form through OkHttp. If the
 * request cannot be built or the call fails, the event is appended to an encrypted JSON array file
 * in the app's cache directory. A later response triggers uploadCachedEvents, which reads and
 * deletes the file under a one-permit semaphore and sends all records in one request, re-appending
 * them if that fails. The hasPendingEvents flag records whether the file has been written since it
 * was last drained.
 */
package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.Primitives;
import com.jalvolia.zoom.sdk.libs.KeyStream;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Semaphore;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

final class EventCache implements ZoomEncryptStrings {
    /**
     * Both counters are updated as (value + constant) % 128, so they stay in 0..127; for example,
     * the static block sets branchState to (1 + 123) % 128 = 124.
     */
    private static int branchSeed = 1;
    private static int branchState;
    private static int keyInt;
    private static long keyLong;
    private static char keyChar;
    /**
     * Set after a successful cache write and cleared when readEvents deletes the file. It is
     * volatile because it is touched from OkHttp callback threads, executor threads and the
     * caller's thread.
     */
    private static volatile boolean hasPendingEvents;
    /**
     * Serializes the read-modify-write in appendEvents and the read-and-delete in
     * uploadCachedEvents, so the two never interleave on the cache file.
     */
    private static Semaphore lock;

    /**
     * One cached event. Gson maps its fields to the JSON names in the annotations, and the cache
     * file holds a JSON array of these records.
     */
    static class EventRecord {
        @SerializedName(value = "time")
        private long time = 0L;
        @SerializedName(value = "diagnosticSessionId")
        private String diagnosticSessionId = null;
        @SerializedName(value = "diagnosticId")
        private String diagnosticId = null;
        @SerializedName(value = "event")
        private String event;

        EventRecord(String event, long time, String diagnosticSessionId, String diagnosticId) {
            this.event = event;
            this.time = time;
            this.diagnosticSessionId = diagnosticSessionId;
            this.diagnosticId = diagnosticId;
        }
    }

    static {
        // initKeys runs first, so the values that decodeString mixes in are set before this class
        // decodes anything.
        initKeys();
        lock = new Semaphore(1);
        hasPendingEvents = false;
        int next = branchSeed + 123;
        branchState = next % 128;
    }

    /**
     * Same as submitEvent with no failure callback.
     */
    static void logEvent(Context context, ActionType actionType) {
        int next = branchState + 21;
        branchSeed = next % 128;
        submitEvent(context, actionType, null);
        int next2 = branchSeed + 53;
        branchState = next2 % 128;
        if (next2 % 2 != 0) {
            int length = ((Object[]) null).length;
            return;
        }
    }

    /**
     * Returns at once when logging is disabled. Otherwise it captures the encoded event, the
     * current time in milliseconds and both ids on the caller's thread, then either schedules an
     * upload or, with no base URL, caches the event straight away.
     */
    static void submitEvent(Context context, ActionType actionType, Runnable failureCallback) {
        int next = branchSeed + 51;
        branchState = next % 128;
        if (next % 2 != 0) {
            boolean isLoggingEnabled = AppConfig.isLoggingEnabled();
            int trap = 94 / 0;
            if (!isLoggingEnabled) {
                return;
            }
        } else if (!AppConfig.isLoggingEnabled()) {
            return;
        }
        OkHttpClient client = ZoomAuthClient.getClient(context);
        String event = ReportBuilder.encode(actionType.toString());
        long time = new Date().getTime();
        String diagnosticId;
        // diagnosticId is filled only for action types that report a session; otherwise it stays
        // null and run() leaves it out of the form.
        if (actionType.hasSession()) {
            int next2 = branchState + 113;
            branchSeed = next2 % 128;
            diagnosticId = ZoomCaptureSession.sessionId;
        } else {
            diagnosticId = null;
            int next2 = branchSeed + 99;
            branchState = next2 % 128;
        }
        // diagnosticSessionId comes from the flow id, while diagnosticId above comes from the
        // session id.
        String diagnosticSessionId = ZoomCaptureSession.flowId;
        Context applicationContext = context.getApplicationContext();
        // Without a base URL nothing is sent and failureCallback is never run; the event goes
        // straight to the cache.
        if (AppConfig.baseUrl != null) {
            String url = new StringBuilder()
                    .append(decodeString("\0\0\0\0", "",
                    "",
                    18019874, '\ubacc').intern()).append(AppConfig.baseUrl).toString();
            // Sends one event; on failure the event is written to the local cache instead.
            final class EventUploadTask implements Callback, Runnable {
                private String event;
                private String diagnosticSessionId;
                private String diagnosticId;
                private String url;
                private OkHttpClient client;
                /**
                 * Always true, since only the constructor assigns it; onFailure checks it before
                 * caching.
                 */
                private boolean cacheOnFailure;
                private Context appContext;
                private long time;
                private Runnable failureCallback;

                EventUploadTask(String event, String diagnosticSessionId, String diagnosticId, String url, OkHttpClient client, Context appContext, long time, Runnable failureCallback) {
                    this.event = event;
                    this.diagnosticSessionId = diagnosticSessionId;
                    this.diagnosticId = diagnosticId;
                    this.url = url;
                    this.client = client;
                    this.cacheOnFailure = true;
                    this.appContext = appContext;
                    this.time = time;
                    this.failureCallback = failureCallback;
                }

                @Override
                public final void run() {
                    // Only builds and enqueues the POST. The task itself is the OkHttp callback,
                    // so the outcome arrives in onFailure or onResponse.
                    FormBody.Builder builder = new FormBody.Builder().add("", this.event);
                    builder.add("", this.diagnosticSessionId);
                    String id = this.diagnosticId;
                    // A null diagnosticId is left out of the form rather than sent.
                    if (id != null) {
                        builder.add("", id);
                    }
                    try {
                        Request request = RequestFactory.newBuilder(this.url).post(builder.build()).build();
                        this.client.newCall(request).enqueue(this);
                    } catch (RequestFactory.RequestException e) {
                        EventCache.appendEvents(this.appContext, Collections.singletonList(new EventRecord(this.event, this.time, this.diagnosticSessionId, this.diagnosticId)));
                    }
                }

                @Override
                public final void onFailure(Call call, IOException e) {
                    // The record is written, or the write error printed, before the caller's
                    // callback runs.
                    if (this.cacheOnFailure) {
                        EventCache.appendEvents(this.appContext, Collections.singletonList(new EventRecord(this.event, this.time, this.diagnosticSessionId, this.diagnosticId)));
                    }
                    Runnable callback = this.failureCallback;
                    if (callback != null) {
                        callback.run();
                    }
                }

                @Override
                public final void onResponse(Call call, Response response) throws IOException {
                    // Any HTTP response, whatever its status, starts a drain of the cache when
                    // earlier events are pending.
                    if (EventCache.hasPendingEvents) {
                        EventCache.uploadCachedEvents(this.appContext);
                    }
                }
            }
            EventUploadTask task = new EventUploadTask(event, diagnosticSessionId, diagnosticId, url, client, applicationContext, time, failureCallback);
            // The task goes to AsyncSender on AsyncTask's serial executor, which runs queued tasks
            // one at a time in submission order.
            new AsyncSender(task).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
            return;
        }
        // This path uses the caller's context, not the application context.
        appendEvents(context, Collections.singletonList(new EventRecord(event, time, diagnosticSessionId, diagnosticId)));
    }

    /**
     * Drains the cache in the background. The file is read and deleted under the lock, then the
     * records are uploaded outside it, so the lock is not held during the network call.
     */
    static void uploadCachedEvents(Context context) {
        final Context applicationContext = context.getApplicationContext();
        Runnable task = new Runnable() {
            @Override
            public final void run() {
                List<EventRecord> list;
                try {
                    lock.acquire();
                    // Boolean.TRUE deletes the file and clears hasPendingEvents before returning,
                    // so events appended during the upload start a new file.
                    list = readEvents(applicationContext, Boolean.TRUE);
                } catch (Exception e) {
                    e.printStackTrace();
                    // After any read error nothing is uploaded.
                    list = null;
                } finally {
                    lock.release();
                }
                // A missing or empty cache sends no request.
                if (list != null && !list.isEmpty()) {
                    uploadEvents(applicationContext, list);
                }
            }
        };
        new AsyncSender(task).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
        int next = branchSeed + 33;
        branchState = next % 128;
    }

    /**
     * Rewrites the whole file: the existing records plus the new ones are serialized, encrypted
     * and written back while the lock is held, so two appends cannot drop each other's records.
     * Errors are printed, and the new events are then not stored.
     */
    private static void appendEvents(Context context, List<EventRecord> list) {
        int next = branchSeed + 63;
        branchState = next % 128;
        try {
            lock.acquire();
            List<EventRecord> events;
            try {
                events = readEvents(context, Boolean.FALSE);
            } catch (Exception e) {
                // An unreadable cache is replaced, so the new events are still kept.
                e.printStackTrace();
                events = new ArrayList<>();
            }
            events.addAll(list);
            writeEvents(context, events);
            // Reached only after the write succeeded.
            hasPendingEvents = true;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            lock.release();
        }
        int next2 = branchSeed + 63;
        branchState = next2 % 128;
        if (next2 % 2 == 0) {
            return;
        }
        int trap = 1 / 0;
    }

    /**
     * Serializes the list as a JSON array, or JSON null for a null list. It turns that into bytes
     * with the decoded charset name and writes them encrypted with the derived key, to the same
     * file name that readEvents opens.
     */
    private static void writeEvents(Context context, List<EventRecord> list) throws Exception {
        Gson gson = new Gson();
        String json;
        if (list == null) {
            int next = branchSeed + 69;
            branchState = next % 128;
            json = gson.toJson(JsonNull.INSTANCE);
            int next2 = branchState + 23;
            branchSeed = next2 % 128;
        } else {
            json = gson.toJson(list, list.getClass());
        }
        byte[] key = deriveKey(context);
        EventSender.writeEncrypted(new File(context.getCacheDir(),
                decodeString("\0\0\0\0", "",
                "",
                -956493137, '\0').intern()), key,
                json.getBytes(decodeString("\0\0\0\0", "", "", 1075162294,
                '\u3158').intern()));
    }

    /**
     * Returns the cached records, or an empty list when no file exists. With delete true, the file
     * is removed only after parsing succeeds, so the caller then solely holds those records.
     */
    private static List<EventRecord> readEvents(Context context, Boolean delete) throws Exception {
        File file = new File(context.getCacheDir(),
                decodeString("\0\0\0\0", "",
                "",
                -956493137, '\0').intern());
        if (file.exists()) {
            byte[] decrypted = EventSender.readDecrypted(file, deriveKey(context));
            String json = new String(decrypted,
                    decodeString("\0\0\0\0", "", "", 1075162294, '\u3158')
                    .intern());
            // The file holds a JSON array, so it is parsed as EventRecord[] and copied into an
            // ArrayList, letting appendEvents add to it.
            Object parsed = new Gson().fromJson(json, EventRecord[].class);
            // Primitives.wrap leaves non-primitive types unchanged, so this is a checked cast to
            // EventRecord[].
            EventRecord[] records = Primitives.wrap(EventRecord[].class).cast(parsed);
            if (delete.booleanValue()) {
                file.delete();
                hasPendingEvents = false;
            }
            ArrayList<EventRecord> list = new ArrayList<>(Arrays.asList(records));
            int next = branchSeed + 35;
            branchState = next % 128;
            return list;
        }
        ArrayList<EventRecord> list = new ArrayList<>();
        int next = branchSeed + 75;
        branchState = next % 128;
        if (next % 2 == 0) {
            return list;
        }
        int trap = 67 / 0;
        return list;
    }

    /**
     * Both writeEvents and readEvents obtain their key here, from Code.getKeyBytes(context) and a
     * decoded constant passed to CryptoUtil.derive.
     */
    private static byte[] deriveKey(Context context) throws Exception {
        int next = branchSeed + 17;
        branchState = next % 128;
        byte[] key = CryptoUtil.derive(Code.getKeyBytes(context),
                decodeString("\0\0\0\0", "",
                "",
                0, '\uf9dd').intern());
        int next2 = branchState + 117;
        branchSeed = next2 % 128;
        if (next2 % 2 == 0) {
            int length = ((Object[]) null).length;
            return key;
        }
        return key;
    }

    // The cache file is already deleted, so events that do not reach the server are cached again.
    private static void uploadEvents(final Context context, final List<EventRecord> list) {
        // RequestFactory.create receives this endpoint and the whole list, so the batch goes out
        // as one request.
        String endpoint = decodeString("\0\0\0\0", "",
                "",
                0, '\uf8d9').intern();
        try {
            ZoomAuthClient.getClient(context).newCall(RequestFactory.create(endpoint, list)).enqueue(new Callback() {
                @Override
                public final void onResponse(Call call, Response response) {
                    // A non-success status re-caches the whole batch, as a network failure does
                    // below; records are never removed one by one.
                    if (!response.isSuccessful()) {
                        appendEvents(context, list);
                    }
                }

                @Override
                public final void onFailure(Call call, IOException e) {
                    appendEvents(context, list);
                }
            });
        } catch (RequestFactory.RequestException e) {
            // A batch whose request cannot be built is cached again as well.
            appendEvents(context, list);
            decodeString("\0\0\0\0", "", "", -887767577, '\0')
                    .intern();
            decodeString("\0\0\0\0", "",
                    "",
                    -920124788, '\0').intern();
            e.getMessage();
            return;
        }
        int next = branchState + 45;
        branchSeed = next % 128;
    }

    // Decodes an obfuscated string constant.
    private static String decodeString(String seed, String key, String data, int seedOffset, char keyMask) {
        Object keySource = key;
        Object seedSource = seed;
        char[] dataChars = (char[]) (data != null ? data.toCharArray() : data);
        int index = 0;
        if (key != null) {
            int next = branchState + 103;
            branchSeed = next % 128;
            keySource = key.toCharArray();
        }
        char[] keyChars = (char[]) keySource;
        if (seed != null) {
            int next = branchSeed + 45;
            branchState = next % 128;
            if (next % 2 != 0) {
                seedSource = seed.toCharArray();
                int trap = 80 / 0;
            } else {
                seedSource = seed.toCharArray();
            }
        }
        char[] seedChars = (char[]) seedSource;
        // state and counter are clones, so KeyStream.step can change them in place; the loop reads
        // state[0..3] and the setup writes counter[2].
        char[] state = keyChars.clone();
        char[] counter = seedChars.clone();
        // keyMask is folded into state[0] and seedOffset is added to counter[2] before the loop,
        // so calls with the same key and seed still give different output when these two arguments
        // differ.
        state[0] = (char) (keyMask ^ state[0]);
        counter[2] += (char) seedOffset;
        int length = dataChars.length;
        char[] result = new char[length];
        for (; index < length; index++) {
            KeyStream.step(state, counter, index);
            // Each char is XORed with one state char chosen in turn: index 0 uses state[3], index
            // 1 uses state[0], and index 4 uses state[3] again. The three static values from
            // initKeys are XORed into every char.
            result[index] = (char) (int) (dataChars[index] ^ state[(index + 3) % 4] ^ keyLong ^ keyInt ^ keyChar);
        }
        return new String(result);
    }

    /**
     * Sets the three static values that decodeString mixes into every char; the static block calls
     * this before anything else.
     */
    static void initKeys() {
        keyChar = '\0';
        keyInt = 708790550;
        keyLong = 0L;
    }
}
