/*
 * Keeps a count of how often each session status occurs in a static map that every caller and
 * writer thread shares. The first call to initialize restores the counts from an encrypted file in
 * the app cache, and each later recorded status rewrites that file on a low-priority background
 * thread. initialize must run before recordStatus, which ignores statuses until then. The file
 * name and the key both come from the package name and a Settings.Secure value read in initialize,
 * so each app and device gets its own file.
 */
package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public final class SessionStatusHistory implements ZoomEncryptStrings {
    private static int rotationCounter = 1;
    private static int rotationIndex = 0;
    private static String packageName = "", androidId = "";
    private static char[] keyChars;
    private static long xorKey;
    /**
     * Keyed by statusKey strings with counts as values; it stays null until initialize runs.
     */
    private static HashMap<String, Integer> statusCounts;
    /**
     * Set only after loadCounts returns, and loadCounts catches its own errors, so a corrupt file
     * still leaves the history usable.
     */
    private static boolean initialized = false;

    static {
        initKeys();
        rotationIndex = (rotationCounter + 75) % 128;
    }

    static void initialize(Context context) {
        rotationCounter = (rotationIndex + 5) % 128;
        if (initialized) {
            rotationIndex = (rotationCounter + 25) % 128;
            return;
        }
        // Seeds every status with zero so that statuses never seen still appear; loadCounts can
        // replace these entries.
        statusCounts = new HashMap<>();
        for (ZoomSessionStatus status : ZoomSessionStatus.values()) {
            rotationIndex = (rotationCounter + 57) % 128;
            statusCounts.put(statusKey(status), 0);
        }
        // Both of these values feed getFileName and getKeyBytes, so they must be set before
        // loadCounts runs.
        packageName = context.getPackageName();
        androidId = Settings.Secure.getString(
                context.getContentResolver(),
                decodeString(0, (char) 0, 10).intern()
        );
        // A missing or unreadable file returns false and keeps the zero seeds.
        loadCounts(context);
        initialized = true;
    }

    static void recordStatus(ZoomSessionStatus status, Context context) {
        rotationIndex = (rotationCounter + 73) % 128;
        // Calls made before initialize are dropped, not queued.
        if (!initialized) return;
        String key = statusKey(status);
        // The key can be absent when loadCounts cleared the seeds and the stored file lacked this
        // status, so the count starts at one instead of unboxing null.
        if (statusCounts.get(key) == null) {
            rotationCounter = (rotationIndex + 59) % 128;
            statusCounts.put(key, 1);
            rotationCounter = (rotationIndex + 107) % 128;
        } else {
            int current = statusCounts.get(key);
            statusCounts.put(key, current + 1);
        }
        // Each call starts its own thread, which writes the whole map rather than one change, so
        // the file holds full totals.
        Thread history = new Thread(new HistoryWriter(context));
        history.setPriority(Thread.MIN_PRIORITY);
        history.start();
    }

    static String dumpCounts() {
        rotationCounter = (rotationIndex + 77) % 128;
        String counts = statusCounts.toString();
        rotationCounter = (rotationIndex + 83) % 128;
        return counts;
    }

    /**
     * Hashes the package name, the secure setting value and a fixed suffix, which gives a stable
     * name for each app and device.
     */
    static private String getFileName() throws Exception {
        rotationCounter = (rotationIndex + 37) % 128;
        return CryptoUtil.hash(packageName + androidId + decodeString(107, (char) 0, 21).intern());
    }

    /**
     * Uses the same two inputs as getFileName but a different suffix, so the key material differs
     * from the name input.
     */
    static private byte[] getKeyBytes() throws Exception {
        rotationCounter = (rotationIndex + 101) % 128;
        return CryptoUtil.toBytes(packageName + androidId + decodeString(128, (char) 12921, 11).intern());
    }

    /**
     * Returns true only when the file was read, decrypted and parsed; on false the map is whatever
     * it held before.
     */
    static private boolean loadCounts(Context context) {
        try {
            byte[] keyBytes = getKeyBytes();
            byte[] encryptedData = EventSender.readDecrypted(new File(context.getCacheDir(), getFileName()), keyBytes);
            String content = new String(encryptedData, 0, encryptedData.length, decodeString(89, (char) 21585, 5).intern());
            JSONObject historyObject = new JSONObject(content);
            // Reached only after decryption and parsing succeed, so an earlier failure leaves the
            // seeded zeros in place.
            statusCounts.clear();
            JSONObject counts = historyObject.optJSONObject(decodeString(94, (char) 0, 7).intern());
            if (counts != null) {
                rotationCounter = (rotationIndex + 89) % 128;
                Iterator<String> countsIter = counts.keys();
                while (countsIter.hasNext()) {
                    String key = countsIter.next();
                    // optInt returns 0 for a value that is not numeric, instead of throwing.
                    int value = counts.optInt(key);
                    statusCounts.put(key, value);
                }
            }
            return true;
        } catch (FileNotFoundException fnf) {
            // A file that does not exist yet is the normal first-run case and is not logged.
            return false;
        } catch (Exception e) {
            String errMsg = e.getMessage();
            if (errMsg == null) {
                errMsg = "Unknown Error";
            } else {
                rotationCounter = (rotationIndex + 55) % 128;
            }
            Log.e(decodeString(10, (char) 0, 7).intern(),
                    decodeString(17, (char) 0, 24).intern() + errMsg + decodeString(41, (char) 0, 1).intern() + e.getStackTrace());
        }
        return false;
    }

    /**
     * Builds a JSON object with the counts under one field and a freshly generated random value
     * under another, then encrypts it with the same name and key that loadCounts uses.
     */
    static void saveCounts(File directory) throws Exception {
        JSONObject historyObject = new JSONObject();
        // The map is converted when this runs, so counts recorded afterwards go into the next
        // write.
        JSONObject countsObject = new JSONObject(statusCounts);
        historyObject.put(decodeString(94, (char) 0, 7).intern(), countsObject);
        historyObject.put(
                decodeString(101, (char) 55857, 6).intern(),
                CryptoUtil.encode(RandomBytes.generate(16, 128))
        );
        byte[] keyBytes = getKeyBytes();
        byte[] contentBytes = historyObject.toString()
                .getBytes(decodeString(89, (char) 21585, 5).intern());
        EventSender.writeEncrypted(
                new File(directory, getFileName()),
                keyBytes,
                contentBytes
        );
        rotationIndex = (rotationCounter + 89) % 128;
    }

    static final class HistoryWriter implements Runnable {
        /**
         * A weak reference to the application context, so a pending write does not keep it alive.
         */
        private WeakReference<Context> contextRef;

        HistoryWriter(Context context) {
            contextRef = new WeakReference<>(context.getApplicationContext());
        }

        @Override
        public final void run() {
            Context context = contextRef.get();
            // If the context was collected before this thread ran, the write is skipped and the
            // counts wait for the next recorded status.
            if (context == null) {
                return;
            }
            try {
                SessionStatusHistory.saveCounts(context.getCacheDir());
            } catch (Exception e) {
                // Errors are only logged because nothing waits on this thread.
                String errMsg = e.getMessage() == null ? "Unknown Error" : e.getMessage();
                Log.e("ZoomSDK", "History logging failed: " + errMsg);
            }
        }
    }

    /**
     * Gives each known status its own two-character key; any status not listed falls through to
     * the default key after the switch.
     */
    static private String statusKey(ZoomSessionStatus status) {
        rotationIndex = (rotationCounter + 99) % 128;
        switch (status) {
            case NON_PRODUCTION_MODE_LICENSE_INVALID:
                return decodeString(139, (char) 33520, 2).intern();
            case NON_PRODUCTION_MODE_NETWORK_REQUIRED:
                String key = decodeString(141, (char) 0, 2).intern();
                rotationCounter = (rotationIndex + 53) % 128;
                return key;
            case GRACE_PERIOD_EXCEEDED:
                return decodeString(143, (char) 19234, 2).intern();
            case USER_CANCELLED:
                return decodeString(145, (char) 50061, 2).intern();
            case USER_CANCELLED_VIA_HARDWARE_BUTTON:
                return decodeString(147, (char) 19503, 2).intern();
            case SESSION_COMPLETED_SUCCESSFULLY:
                return decodeString(149, (char) 0, 2).intern();
            case SESSION_UNSUCCESSFUL:
                return decodeString(151, (char) 49411, 2).intern();
            case CAMERA_PERMISSION_DENIED:
                return decodeString(153, (char) 0, 2).intern();
            case ENCRYPTION_KEY_INVALID:
                return decodeString(155, (char) 0, 2).intern();
            case TIMEOUT:
                return decodeString(157, (char) 0, 2).intern();
            case CONTEXT_SWITCH:
                return decodeString(159, (char) 38191, 2).intern();
            case CAMERA_INITIALIZATION_ISSUE:
                return decodeString(161, (char) 45121, 2).intern();
            case UNKNOWN_INTERNAL_ERROR:
                return decodeString(163, (char) 0, 2).intern();
            case LANDSCAPE_MODE_NOT_ALLOWED:
                return decodeString(165, (char) 0, 2).intern();
            case REVERSE_PORTRAIT_NOT_ALLOWED:
                return decodeString(167, (char) 53628, 2).intern();
            case LOCKED_OUT:
                return decodeString(169, (char) 58037, 2).intern();
            case MISSING_GUIDANCE_IMAGES:
                return decodeString(171, (char) 60653, 2).intern();
        }
        return decodeString(173, (char) 0, 2).intern();
    }

    // Decodes a string from the key table by XOR with the position-scaled key and the seed.
    static private String decodeString(int start, char seed, int length) {
        char[] outBytes = new char[length];
        for (int i = 0; i < length; i++) {
            rotationCounter = (rotationIndex + 109) % 128;
            // Character i is the table entry XOR (xorKey * i) XOR seed, and the cast keeps the low
            // 16 bits; at i = 0 the key term is zero, so the first character is just the entry XOR
            // seed.
            outBytes[i] = (char) (keyChars[start + i] ^ xorKey * i ^ seed);
            rotationCounter = (rotationIndex + 39) % 128;
        }
        String decoded = new String(outBytes);
        rotationIndex = (rotationCounter + 49) % 128;
        return decoded;
    }

    /**
     * Runs from the static initializer, which sets the table and key before any decodeString call.
     */
    static void initKeys() { keyChars = new char[]{}; xorKey = -2474431510433040653L; }
}
