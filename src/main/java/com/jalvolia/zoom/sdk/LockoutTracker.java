/*
 * Keeps a persistent list of event timestamps and turns too many recent events into a timed
 * lockout. All state is static: init loads it once from an encrypted cache file, and the record,
 * retract and remove methods change the list. Each change is written back by a low-priority
 * background thread running LockoutLogger. getLockoutMillis trims old events and starts a lockout
 * when the count reaches the limit, and isLockedOut compares the resulting end time with the
 * clock. pruneEvents and getLockoutMillis use the list without checking, so init must run first.
 */
package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

final class LockoutTracker implements ZoomEncryptStrings {
  private static String packageName = "";
  private static String settingsId = "";
  /**
   * Expected in ascending order: loadState sorts it and new entries use the current time, so the
   * first entry is the oldest and the last is the newest.
   */
  private static LinkedList<Long> timestamps;
  /**
   * Timestamp of the event that triggered the lockout, or 0 for none; the reported end time is
   * this value plus 300000 ms.
   */
  private static long lockoutUntil;
  /**
   * Persisted, so the trim in pruneEvents happens once per stored state, not once per process.
   */
  private static boolean pruned;
  private static boolean initialized = false;
  /**
   * When true, addEvents does nothing, so added events can only seed a fresh state.
   */
  private static boolean loadedFromDisk = false;
  private static char[] keyChars;
  private static long xorKey;
  /**
   * Doubles both the trimming window (from 5 to 10 minutes) and the event limit (from 6 to 12).
   */
  static boolean extendedWindow = false;

  static {
    initKeys();
  }

  static void init(Context context) {
    // Guards everything below, so a second call neither resets the list nor rereads the file.
    if (initialized) {
      return;
    }

    timestamps = new LinkedList<Long>();
    lockoutUntil = 0L;
    pruned = false;
    packageName = context.getPackageName();
    // This setting's value becomes part of the cache file name and key, tying the cache to this
    // app and that value.
    settingsId =
        Settings.Secure.getString(
            context.getContentResolver(), decryptString(0, '\u0ba6', 10).intern());

    loadedFromDisk = loadState(context);
    initialized = true;
  }

  static void recordEvent(Context context) {
    if (!initialized) {
      return;
    }
    timestamps.add(new Date().getTime());
    saveState(context);
  }

  // Replaces the most recent event (if any) with one stamped now.
  static void retractEvent(Context context) {
    if (!initialized) {
      return;
    }

    // An empty list still gains one stamp at the current time below.
    if (timestamps.isEmpty()) {
      decryptString(10, '\u8c13', 7).intern();
      decryptString(17, '\0', 24).intern();
    } else {
      timestamps.removeLast();
    }

    if (initialized) {
      timestamps.add(new Date().getTime());
      saveState(context);
    }
  }

  static void pruneEvents(Context context) {
    if (pruned) {
      return;
    }
    pruned = true;
    // Keeps only the three newest events.
    while (timestamps.size() > 3) {
      timestamps.removeFirst();
    }
    saveState(context);
  }

  static void addEvents(Context context, int count) {
    if (loadedFromDisk) {
      return;
    }
    if (count > 0) {
      AnalyticsLogger.logEvent(decryptString(41, '\0', 37).intern(), null);
      long now = new Date().getTime();

      // Adds count identical stamps at the current time, and they count toward the limit like
      // recorded events.
      for (int i = 0; i < count; i++) {
        timestamps.add(now);
      }
      saveState(context);
    }
  }

  static void removeLastEvent(Context context) {
    if (!initialized) {
      return;
    }
    if (!timestamps.isEmpty()) {
      timestamps.removeLast();
      saveState(context);
    } else {
      decryptString(10, '\u8c13', 7).intern();
      decryptString(17, '\0', 24).intern();
    }
  }

  // Drops events outside the time window; once too many remain, a lockout starts
  // at the newest event. Returns the lockout end time, or 0 if there is none.
  static long getLockoutMillis(Context context) {
    if (!timestamps.isEmpty()) {
      long chunkSize = timestamps.size();
      long now = timestamps.peekLast().longValue();
      long window = extendedWindow ? 600000L : 300000L;

      // Example with the normal window: stamps 0, 100000, 200000, 350000, 400000, 450000 and
      // 500000 give now 500000 and expireBefore 200000. The stamps 0 and 100000 are dropped,
      // 200000 stays because the test is strict, and the five that remain are below 6, so no
      // lockout starts.
      long expireBefore = now - window;
      while (!timestamps.isEmpty() && timestamps.peekFirst().longValue() < expireBefore) {
        timestamps.removeFirst();
      }

      long maxEvents = extendedWindow ? 12L : 6L;

      if (timestamps.size() >= maxEvents) {
        // The lockout is measured from the newest event, not the current time; clearing the list
        // starts the count afresh after it.
        lockoutUntil = now;
        timestamps.clear();
      }

      // Saves only when trimming or clearing changed the size, compared with the count taken
      // before.
      if ((long) timestamps.size() != chunkSize) {
        saveState(context);
      }
    }

    // lockoutUntil is not reset here, so once set it keeps being returned, and isLockedOut decides
    // by the clock.
    if (lockoutUntil != 0L) {
      return lockoutUntil + 300000L;
    } else {
      return 0L;
    }
  }

  static boolean isLockedOut(Context context) {
    long lockoutUntil = getLockoutMillis(context);

    if (lockoutUntil <= 0L) {
      return false;
    }

    // A lockout triggered by an event at time T reports locked until T + 300000 ms, which is five
    // minutes.
    return new Date().getTime() < lockoutUntil;
  }

  private static boolean loadState(Context context) {
    try {
      byte[] key = getCacheKey();
      byte[] bytes = EventSender.readDecrypted(new File(context.getCacheDir(), getCacheFileName()), key);
      String json = new String(bytes, 0, bytes.length, decryptString(150, '\0', 5).intern());
      JSONObject obj = new JSONObject(json);

      // Existing entries are replaced, not merged; missing keys fall back to an empty list, 0 and
      // false.
      timestamps.clear();
      JSONArray array = obj.optJSONArray(decryptString(155, '\0', 12).intern());
      if (array != null) {
        for (int i = 0; i < array.length(); i++) {
          timestamps.add(array.getLong(i));
        }
        Collections.sort(timestamps);
      }
      lockoutUntil = obj.optLong(decryptString(167, '\0', 15).intern(), 0L);
      pruned = obj.optBoolean(decryptString(182, '\uc7ce', 11).intern(), false);
    } catch (FileNotFoundException fe) {
      // A missing file is a normal fresh start and returns false without logging; any other error
      // is logged and also returns false.
      return false;
    } catch (Exception ex) {
      String message = ex.getMessage();
      Log.e(
          decryptString(10, '\u8c13', 7).intern(),
          new StringBuilder()
              .append(decryptString(78, '\uaec8', 24).intern())
              .append(message == null ? "Unknown Error" : message)
              .append(decryptString(102, '\u7eba', 1).intern())
              .append(ex.getStackTrace())
              .toString());
      return false;
    }
    return true;
  }

  private static void saveState(Context context) {
    if (context == null) {
      decryptString(10, '\u8c13', 7).intern();
      decryptString(103, '\0', 47).intern();
      return;
    }
    // Each save starts its own thread at priority 1, the minimum, so the caller never waits on
    // disk IO.
    Thread thread = new Thread(new LockoutLogger(context));
    thread.setPriority(1);
    thread.start();
  }

  private static String getCacheFileName() throws Exception {
    StringBuilder sb =
        new StringBuilder()
            .append(packageName)
            .append(settingsId)
            .append(decryptString(199, '\u47d6', 21).intern());
    // The file name is a hash of the package name, the setting value and a fixed suffix; loadState
    // and LockoutLogger both call this, so they address the same file.
    return CryptoUtil.hash(sb.toString());
  }

  /**
   * Uses the same two inputs as the file name with a different suffix, so the key differs from the
   * name but both stay stable across runs.
   */
  private static byte[] getCacheKey() throws Exception {
    byte[] key =
        CryptoUtil.toBytes(
            new StringBuilder()
                .append(packageName)
                .append(settingsId)
                .append(decryptString(220, '\u513c', 11).intern())
                .toString());
    return key;
  }

  static void initKeys() {
    keyChars = new char[] {};
    xorKey = 7416945897519066744L;
  }

  /**
   * Each output char is keyChars[offset + i] XORed with i * xorKey, truncated to 16 bits by the
   * char cast, and with mask; offset and length select a slice of the table.
   */
  private static String decryptString(int offset, char mask, int length) {
    char[] chars = new char[length];

    for (int i = 0; i < length; i++) {
      chars[i] = (char) (keyChars[offset + i] ^ i * xorKey ^ mask);
    }
    return new String(chars);
  }

  // Writes the current lockout state to the cache directory off the calling thread.
  static final class LockoutLogger implements Runnable {
    private WeakReference<Context> contextRef;

    LockoutLogger(Context context) {
      // Holds the application context weakly, so a queued save does not keep an activity alive.
      contextRef = new WeakReference<Context>(context.getApplicationContext());
    }

    @Override
    public final void run() {
      // If the context was collected before the thread ran, the save is skipped.
      Context context = contextRef.get();

      if (context == null) {
        return;
      }

      try {
        File outDir = context.getCacheDir();
        JSONObject obj = new JSONObject();
        JSONArray array = new JSONArray();

        // Reads the shared static list and flags as they are when the thread runs, not as they
        // were when saveState was called.
        Iterator<Long> iterator = timestamps.iterator();
        while (iterator.hasNext()) {
          array.put(iterator.next().longValue());
        }

        obj.put(decryptString(155, '\0', 12).intern(), array);
        obj.put(decryptString(167, '\0', 15).intern(), lockoutUntil);
        obj.put(decryptString(182, '\uc7ce', 11).intern(), pruned);
        // Adds a fresh random field on every write, so two saves of identical state produce
        // different content.
        obj.put(
            decryptString(193, '\0', 6).intern(),
            CryptoUtil.encode(RandomBytes.generate(16, 128)));
        byte[] key = getCacheKey();
        // Uses the same name and key as loadState, so a later init reads this file back.
        EventSender.writeEncrypted(
            new File(outDir, getCacheFileName()),
            key,
            obj.toString()
                .getBytes(decryptString(150, '\0', 5).intern()));
      } catch (Exception e) {
        // Failures are only logged; the in-memory state stays as it was.
        String message = e.getMessage();
        Log.e(
            "ZoomSDK",
            new StringBuilder("Lockout logging failed: ")
                .append(message == null ? "Unknown Error" : message)
                .toString());
      }
    }
  }
}
