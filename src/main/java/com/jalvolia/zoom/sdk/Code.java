/*
 * Keeps a small licence state (a counter, an enabled flag and a settings object) in an encrypted
 * file in app-private storage and shares one decoded copy in a static field. The constructor
 * decrypts and parses that file, falling back to a zero count and default settings when there is
 * no file. Changes go through Code_2.applyAndSave, which rebuilds the state from disk, lets a
 * subclass's update change it, then calls saveInstance to make it the shared copy and write it
 * back. isEnabled and hasPositiveCount load the shared copy on demand through getInstance, while
 * the settings getters use loadSettings, which never loads and falls back to defaults. The file
 * name and the AES key both come from one stored key that loadOrCreateKey reads or creates and
 * getKeyBytes caches.
 */
package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.internal.Primitives;

import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Each object is one decoded copy of the stored state; the static instance field holds the copy
 * that the getters read.
 */
final class Code implements ZoomEncryptStrings {
    private static long xorKey;
    /**
     * Read only by decodeString; initTables fills this and xorKey from the static initializer,
     * before any decodeString call.
     */
    private static char[] stringTable;
    // Running counters; some of their parities lead to a deliberately failing path.
    private static int slotB;
    /**
     * Null until the first getKeyBytes call, which fills it from loadOrCreateKey; later calls
     * reuse it without touching the files.
     */
    private static byte[] cachedKeyBytes;
    /**
     * Null until getInstance loads the file or saveInstance installs a new copy; while it is null,
     * loadSettings returns defaults and hasExtraFlag returns false.
     */
    private static Code instance;
    private static int slotA;
    /**
     * Stored under the same JSON key in the constructor and saveInstance; decrementCount stops it
     * at zero.
     */
    private int count;
    private boolean enabled;
    private ZoomAuthClient.AuthConfig settings;

    static {
        slotA = 1;
        initTables();
        cachedKeyBytes = null;
        instance = null;
        int j = slotB + 33;
        slotA = j % 128;
        if (j % 2 == 0) {
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    /**
     * Lets Code_2.applyAndSave build a copy through the private constructor; the byte argument is
     * ignored.
     */
    Code(Context context, byte b) throws Exception {
        this(context);
    }

    /**
     * Works like count--: with count 3 it returns 3 and leaves 2 in the field.
     */
    static int postDecrementCount(Code code) {
        int j = slotB + 99;
        slotA = j % 128;
        int i = j % 2;
        int previous = code.count;
        code.count = previous - 1;
        int j2 = slotB + 7;
        slotA = j2 % 128;
        if (j2 % 2 != 0) {
            return previous;
        }
        try {
            int length = ((Object[]) null).length;
            return previous;
        } catch (Throwable th) {
            throw th;
        }
    }

    static int getCount(Code code) {
        int j = slotA + 77;
        slotB = j % 128;
        int i = j % 2;
        int value = code.count;
        int j2 = slotA + 97;
        slotB = j2 % 128;
        if (j2 % 2 != 0) {
            try {
                ((Code) null).baseHashCode();
                return value;
            } catch (Throwable th) {
                throw th;
            }
        }
        return value;
    }

    /**
     * These setters return the value they were given; save uses them from its update callback.
     */
    static int setCount(Code code, int count) {
        int j = slotB + 31;
        slotA = j % 128;
        boolean even = j % 2 == 0;
        code.count = count;
        if (even) {
            try {
                int i = 15 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
        int j2 = slotB + 39;
        slotA = j2 % 128;
        int i2 = j2 % 2;
        return count;
    }

    static ZoomAuthClient.AuthConfig setSettings(Code code, ZoomAuthClient.AuthConfig settings) {
        int j = slotB + 83;
        slotA = j % 128;
        int i = j % 2;
        code.settings = settings;
        int j2 = slotB + 15;
        slotA = j2 % 128;
        int i2 = j2 % 2;
        return settings;
    }

    static boolean setEnabled(Code code, boolean enabled) {
        int j = slotA + 83;
        slotB = j % 128;
        int i = j % 2;
        code.enabled = enabled;
        int j2 = slotB + 101;
        slotA = j2 % 128;
        int i2 = j2 % 2;
        return enabled;
    }

    private Code(Context context) throws Exception {
        // The file name comes from the cached key bytes, so a state file is only found again while
        // the same key is in use; saveInstance computes the name the same way.
        String cacheFileName = CryptoUtil.hash(getKeyBytes(context), decodeString(78, '\u2a08', 13).intern());
        byte[] cipherKey = getCipherKey(context);
        try {
            // The catch below handles the case where no state file exists yet, signalled by
            // FileNotFoundException.
            byte[] fileData = EventSender.readDecryptedInternal(context, cacheFileName, cipherKey);
            String json = new String(fileData, 0, fileData.length, decodeString(0, '\0', 5).intern());
            JSONObject obj = new JSONObject(json);
            // getInt throws JSONException when the field is absent, and only FileNotFoundException
            // is caught here, so a damaged file fails the whole constructor and the callers'
            // handlers take over.
            this.count = obj.getInt(decodeString(5, '\0', 14).intern());
            // optBoolean gives false when the field is absent.
            this.enabled = obj.optBoolean(decodeString(19, '\0', 9).intern());
            String settingsJson = obj.optString(decodeString(28, '\u31df', 8).intern(), (String) null);
            // Settings are kept as nested JSON text; a saved null settings object is written as
            // the text null, which Gson reads back as null, so the field ends up null rather than
            // a default.
            if (settingsJson != null) {
                Gson gson = new Gson();
                Object parsed = gson.fromJson(settingsJson, (Type) ZoomAuthClient.AuthConfig.class);
                // wrap leaves a non-primitive class unchanged, so this is just a checked cast of
                // the Gson result.
                this.settings = (ZoomAuthClient.AuthConfig) Primitives.wrap(ZoomAuthClient.AuthConfig.class).cast(parsed);
            } else {
                this.settings = new ZoomAuthClient.AuthConfig();
            }
        } catch (FileNotFoundException fnfe) {
            // enabled keeps its default false, so a fresh install reads as count 0, disabled,
            // default settings.
            this.count = 0;
            this.settings = new ZoomAuthClient.AuthConfig();
        }
    }

    /**
     * Builds the shared copy only once; if the constructor throws, instance stays null and the
     * next call tries again.
     */
    private static synchronized Code getInstance(Context context) throws Exception {
        int j = slotA + 39;
        slotB = j % 128;
        int i = j % 2;
        if (instance == null) {
            instance = new Code(context);
            int i2 = slotA + 77;
            slotB = i2 % 128;
            int i3 = i2 % 2;
        }
        return instance;
    }

    /**
     * Unlike getInstance, this never reads the file, so the settings getters only see real values
     * after something has loaded or saved the state.
     */
    private static synchronized ZoomAuthClient.AuthConfig loadSettings() {
        int j = slotA + 29;
        slotB = j % 128;
        int i = j % 2;
        if (instance != null) {
            int j2 = slotA + 93;
            slotB = j2 % 128;
            int i3 = j2 % 2;
            ZoomAuthClient.AuthConfig code = instance.settings;
            int j3 = slotB + 43;
            slotA = j3 % 128;
            if (j3 % 2 != 0) {
                return code;
            }
            try {
                int i4 = 85 / 0;
                return code;
            } catch (Throwable th) {
                throw th;
            }
        }
        try {
            // The exception is caught at once, so the only effects are a log entry and a fresh
            // default config for the caller.
            throw new RuntimeException(decodeString(36, '\u5e0e', 16).intern());
        } catch (Exception e) {
            ErrorLogger.log(e);
            return new ZoomAuthClient.AuthConfig();
        }
    }

    private static byte[] loadOrCreateKey(Context context) throws Exception {
        // The key file name mixes the package name, this Settings.Secure value and a fixed suffix,
        // which ties the key to both the app and the device.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), decodeString(58, '\u0579', 10).intern());
        String primaryKeyHash = CryptoUtil.hash(context.getPackageName() + deviceId + decodeString(68, '\0', 10).intern());
        byte[] stored = null;
        try {
            stored = EventSender.readInternalFile(context, primaryKeyHash);
        } catch (FileNotFoundException e) {
        }

        if (stored == null) {
            // Older installs stored the key under a name without the device id; migrate it
            String legacyKeyHash = CryptoUtil.hash(context.getPackageName() + decodeString(58, '\u0579', 10).intern() + decodeString(68, '\0', 10).intern());
            try {
                stored = EventSender.readInternalFile(context, legacyKeyHash);
                // Mode 0 is MODE_PRIVATE, so the key is copied to the primary name, replacing any
                // file there, and later runs find it on the first try.
                OutputStream fileOut = context.openFileOutput(primaryKeyHash, 0);
                fileOut.write(stored);
                fileOut.close();
                int j = slotB + 55;
                slotA = j % 128;
                int i = j % 2;
            } catch (FileNotFoundException ex) {
            }
        }
        // Reached only when neither name has a file; the new random key is written under the
        // primary name and used directly.
        if (stored == null) {
            byte[] generate = RandomBytes.generate(32, 128);
            OutputStream fileOut2 = context.openFileOutput(primaryKeyHash, 0);
            fileOut2.write(generate);
            fileOut2.close();
            stored = generate;
        }
        int j2 = slotA + 39;
        slotB = j2 % 128;
        if (j2 % 2 == 0) {
            return stored;
        }
        try {
            int i2 = 82 / 0;
            return stored;
        } catch (Throwable th) {
            throw th;
        }
    }

    static byte[] getKeyBytes(Context context) throws Exception {
        if (cachedKeyBytes == null) {
            int j = slotA + 39;
            slotB = j % 128;
            int i = j % 2;
            cachedKeyBytes = loadOrCreateKey(context);
            int j2 = slotB + 43;
            slotA = j2 % 128;
            int i2 = j2 % 2;
        }
        // The cache is filled once per process; every caller receives the result of
        // CryptoUtil.combine over that single array.
        return CryptoUtil.combine(new byte[][]{cachedKeyBytes});
    }

    static boolean hasPositiveCount(Context context) {
        boolean positive;
        try {
            // Any failure to load the state, including a damaged file, is printed and reported as
            // no positive count.
            positive = getInstance(context).count > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (positive) {
            int j = slotA + 65;
            slotB = j % 128;
            int i = j % 2;
            return true;
        }
        int j2 = slotB + 65;
        slotA = j2 % 128;
        if (j2 % 2 == 0) {
            try {
                int i3 = 36 / 0;
                return false;
            } catch (Throwable th) {
                throw th;
            }
        }
        return false;
    }

    /**
     * Overwrites the enabled flag, the count and the settings in one saved update; the count comes
     * from settings.count, so a null count throws inside update, applyAndSave logs it and nothing
     * is written.
     */
    static void save(Context context, final boolean enabled, final ZoomAuthClient.AuthConfig settings) {
        new Code_2((byte) 0) {
            @Override
            final void update(Code code) {
                Code.setEnabled(code, enabled);
                Code.setCount(code, settings.count.intValue());
                Code.setSettings(code, settings);
            }
        }.applyAndSave(context);
        int j = slotA + 21;
        slotB = j % 128;
        int i = j % 2;
    }

    /**
     * Only a positive count is lowered, so 1 becomes 0 and a later call leaves 0 as it is.
     */
    static void decrementCount(Context context) {
        new Code_2((byte) 0) {
            @Override
            final void update(Code code) {
                if (Code.getCount(code) > 0) {
                    Code.postDecrementCount(code);
                }
            }
        }.applyAndSave(context);
        int j = slotB + 83;
        slotA = j % 128;
        int i = j % 2;
    }

    /**
     * A load failure yields false, the same as a stored false flag.
     */
    static boolean isEnabled(Context context) {
        int j = slotB + 77;
        slotA = j % 128;
        int i = j % 2;
        boolean value;
        try {
            value = getInstance(context).enabled;
        } catch (Exception e) {
            return false;
        }
        int j2 = slotA + 119;
        slotB = j2 % 128;
        if (j2 % 2 == 0) {
            return value;
        }
        try {
            ((Code) null).baseHashCode();
            return value;
        } catch (Throwable th) {
            throw th;
        }
    }

    static boolean isOptionOne() {
        int j = slotA + 89;
        slotB = j % 128;
        int i = j % 2;
        // This is the enabled field of the settings object, not the Code.enabled flag that
        // isEnabled returns.
        boolean optionOne = loadSettings().enabled;
        int j2 = slotB + 23;
        slotA = j2 % 128;
        if (j2 % 2 == 0) {
            try {
                int i2 = 77 / 0;
                return optionOne;
            } catch (Throwable th) {
                throw th;
            }
        }
        return optionOne;
    }

    static boolean isOptionTwo() {
        int j = slotB + 77;
        slotA = j % 128;
        boolean optionTwo;
        if (j % 2 == 0) {
            optionTwo = loadSettings().compress;
            try {
                int i = 89 / 0;
            } catch (Throwable th) {
                throw th;
            }
        } else {
            optionTwo = loadSettings().compress;
        }
        int j2 = slotA + 15;
        slotB = j2 % 128;
        if (j2 % 2 == 0) {
            return optionTwo;
        }
        try {
            int i = 53 / 0;
            return optionTwo;
        } catch (Throwable th2) {
            throw th2;
        }
    }

    static boolean isUnflagged() {
        // True only when settings.active is false; with nothing loaded, the default config
        // decides.
        if (!loadSettings().active) {
            int j = slotA + 97;
            slotB = j % 128;
            int i = j % 2;
            int j2 = slotA + 123;
            slotB = j2 % 128;
            if (j2 % 2 == 0) {
                return true;
            }
            try {
                int i2 = 25 / 0;
                return true;
            } catch (Throwable th) {
                throw th;
            }
        }
        return false;
    }

    static Double getScore() {
        int j = slotB + 1;
        slotA = j % 128;
        Double score;
        if (j % 2 != 0) {
            // Returned as a Double, so it can be null if the settings carry no scale.
            score = loadSettings().scale;
        } else {
            score = loadSettings().scale;
            try {
                int i = 61 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
        int j2 = slotA + 11;
        slotB = j2 % 128;
        if (j2 % 2 != 0) {
            try {
                ((Code) null).baseHashCode();
                return score;
            } catch (Throwable th) {
                throw th;
            }
        }
        return score;
    }

    /**
     * Whether the licence server's settings let the session report be sent.
     */
    static boolean isReportingEnabled() {
        return loadSettings().sendEvents;
    }

    static int getLevel() {
        int j = slotB + 113;
        slotA = j % 128;
        int i = j % 2;
        // intValue unboxes limit, so a null limit throws NullPointerException to the caller.
        int level = loadSettings().limit.intValue();
        int j2 = slotA + 111;
        slotB = j2 % 128;
        int i2 = j2 % 2;
        return level;
    }

    /**
     * Reads instance directly rather than through loadSettings, so with nothing loaded it returns
     * false and logs nothing.
     */
    static boolean hasExtraFlag() {
        int j = slotA + 93;
        slotB = j % 128;
        if (j % 2 != 0) {
            Code current = instance;
            boolean missing;
            try {
                int i = 59 / 0;
                missing = current == null;
            } catch (Throwable th) {
                throw th;
            }
            if (missing) {
                return false;
            }
        } else if (instance == null) {
            return false;
        }
        boolean extraFlag = instance.settings.debug;
        int j2 = slotB + 29;
        slotA = j2 % 128;
        if (j2 % 2 == 0) {
            try {
                ((Code) null).baseHashCode();
                return extraFlag;
            } catch (Throwable th) {
                throw th;
            }
        }
        return extraFlag;
    }

    static boolean isOptionThree() {
        int j = slotB + 95;
        slotA = j % 128;
        boolean optionThree;
        if (j % 2 == 0) {
            optionThree = loadSettings().secure;
            try {
                ((Code) null).baseHashCode();
            } catch (Throwable th) {
                throw th;
            }
        } else {
            optionThree = loadSettings().secure;
        }
        int j2 = slotB + 79;
        slotA = j2 % 128;
        if (j2 % 2 != 0) {
            return optionThree;
        }
        try {
            ((Code) null).baseHashCode();
            return optionThree;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * The constructor and saveInstance both get their AES key here, derived from the cached key
     * bytes with CryptoUtil.derive.
     */
    private static byte[] getCipherKey(Context context) throws Exception {
        int j = slotA + 39;
        slotB = j % 128;
        byte[] derive;
        if (j % 2 != 0) {
            derive = CryptoUtil.derive(getKeyBytes(context), decodeString(95, '\0', 69).intern());
        } else {
            derive = CryptoUtil.derive(getKeyBytes(context), decodeString(91, '\0', 14).intern());
        }
        int j2 = slotA + 77;
        slotB = j2 % 128;
        if (j2 % 2 == 0) {
            return derive;
        }
        try {
            ((Code) null).baseHashCode();
            return derive;
        } catch (Throwable th) {
            throw th;
        }
    }

    // Makes the given state current and writes it encrypted to the cache file.
    static void saveInstance(Code code, Context context) throws Exception {
        // The new copy becomes current before the write, so if writing fails the getters still see
        // the new values until the process restarts.
        instance = code;

        JSONObject json = new JSONObject();
        json.put(decodeString(5, '\0', 14).intern(), code.count);
        json.put(decodeString(19, '\0', 9).intern(), code.enabled);
        Gson gson = new Gson();
        ZoomAuthClient.AuthConfig code2 = code.settings;
        String str;
        if (code2 == null) {
            int j = slotB + 23;
            slotA = j % 128;
            int i = j % 2;
            str = gson.toJson(JsonNull.INSTANCE);
        } else {
            // Serialized with its runtime class so that every field of the actual object is
            // written.
            str = gson.toJson(code2, code2.getClass());
            int j2 = slotB + 73;
            slotA = j2 % 128;
            int i2 = j2 % 2;
        }
        // Stored as a string inside the outer JSON, which is why the constructor parses it a
        // second time with Gson.
        json.put(decodeString(28, '\u31df', 8).intern(), str);
        // A fresh random value is added on each save, so the encrypted output differs even when
        // the state has not changed; the constructor never reads it.
        byte[] salt = RandomBytes.generate(16, 32);
        json.put(decodeString(52, '\0', 6).intern(), CryptoUtil.encode(salt));
        byte[] data = json.toString().getBytes(decodeString(0, '\0', 5).intern());

        String hash = CryptoUtil.hash(getKeyBytes(context), decodeString(78, '\u2a08', 13).intern());
        byte[] key = getCipherKey(context);
        AesCipher cipher = new AesCipher(key);
        byte[] encrypted = cipher.encrypt(data);
        // Mode 0 (MODE_PRIVATE) replaces the previous file as a whole.
        OutputStream fileOut = context.openFileOutput(hash, 0);
        fileOut.write(encrypted);
        fileOut.close();
    }

    // Decodes an entry of the string table.
    private static String decodeString(int offset, char xor, int len) {
        char[] chars = new char[len];
        int i = 0;
        while (i < len) {
            int j = slotB + 7;
            slotA = j % 128;
            if (j % 2 == 0) {
                chars[i] = (char) ((stringTable[offset >>> i] ^ (i + xorKey)) - xor);
                i += 8;
                continue;
            }
            chars[i] = (char) (stringTable[offset + i] ^ (i * xorKey) ^ xor);
            i++;
        }
        String str = new String(chars);
        int j2 = slotA + 1;
        slotB = j2 % 128;
        int i2 = j2 % 2;
        return str;
    }

    static void initTables() {
        stringTable = new char[]{};
        xorKey = -1231566501241849895L;
    }

    /**
     * Read-modify-write helper: a subclass supplies update, and applyAndSave loads, applies and
     * saves.
     */
    abstract static class Code_2 {
        private Code_2() {}

        Code_2(byte b) {
            this();
        }

        final synchronized void applyAndSave(Context context) {
            try {
                // Starts from a fresh read of the file, not from the shared instance, and
                // saveInstance then replaces the shared instance with this copy.
                Code code = new Code(context, (byte) 0);
                update(code);
                Code.saveInstance(code, context);
            } catch (Exception e) {
                // Failures in loading, update or saving are only logged, so callers such as save
                // and decrementCount never see them.
                ErrorLogger.log(e);
            }
        }

        /**
         * Should change only the object it is given; applyAndSave saves that object right after
         * this returns.
         */
        abstract void update(Code code);
    }

    // Loads the stored licence state off the main thread; run after each licence answer.
    static final class UpdateTask extends AsyncTask<Void, Void, Void> {
        private final Context context;

        UpdateTask(Context context) {
            // Holding the application context keeps the task from holding on to an Activity while
            // it runs.
            this.context = context.getApplicationContext();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The result is discarded; the call exists so that getInstance loads and decrypts the
            // file here, off the main thread, and later reads find it ready.
            isEnabled(context);
            return null;
        }
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
