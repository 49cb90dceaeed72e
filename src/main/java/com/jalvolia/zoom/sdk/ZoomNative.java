package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

// This class holds the glue between the native and java layers

final class ZoomNative implements ZoomEncryptStrings {

    private static char [] key;
    private static long keyMix;

    static {
        initKeys();
    }
    private static String cacheDir = null;
    private static boolean nativeLoaded = false;
    public static String logTag = decryptString(336, '\u0000', 7).intern();

    private static boolean initialized = false;

    /**
     * Loads the native library in the background
     * @param context context
     */
    static synchronized void startInit(Context context) {
        new InitTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads the native library and initializes it once
     * @param context context
     * @param backgroundInit true if this is a background init
     */
    static synchronized void init(Context context, boolean backgroundInit) throws Throwable {
        boolean doInit = false;

        try {
            prepareCacheDir(context);
            ZoomNative.loadNativeLibrary();

            if (!initialized) {
                doInit = true;
                if (!backgroundInit) {
                    Log.i(decryptString(38, '\u0000', 7).intern(), decryptString(45, '\ua67f', 72).intern());
                }
            } else {
                // Already initialized: only pass the app configuration to the native layer
                if (AppConfig.appToken != null) {
                    Context applicationContext = context.getApplicationContext();
                    NativeConfigRunnable runnable = new NativeConfigRunnable(applicationContext);
                    new AsyncSender(runnable).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
            }
        } catch (ZoomException zme) {
            if (zme.causedByIllegalAccess()) {
                Log.i(decryptString(38, '\u0000', 7).intern(), decryptString(117, '\ua4da', 61).intern());
            }
            throw zme;
        } catch (Throwable e) {
            ErrorLogger.log(e);
            Log.i(decryptString(38, '\u0000', 7).intern(), decryptString(178, '\u0000', 37).intern());
            throw new ZoomException(e);
        }

        if (doInit) {
            ZoomNative.D(decryptString(0, '\ubf82', 38).intern(), ZoomNative.cacheDir);
            initialized = true;

            if (AppConfig.appToken != null) {
                Context applicationContext = context.getApplicationContext();
                NativeConfigRunnable runnable = new NativeConfigRunnable(applicationContext);
                new AsyncSender(runnable).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
        }
    }

    /**
     * Reset the native library
     */
    static synchronized void reset() {
        if (nativeLoaded) {
            B();
        }
        initialized = false;
    }

    /**
     * Load the native library if it is not already loaded
     */
    static synchronized void loadNativeLibrary() throws ZoomException {
        if (!nativeLoaded) {
            try {
                System.loadLibrary("PhoenixAndroid");
                nativeLoaded = true;
            } catch (Throwable t) {
                Log.i(decryptString(38, '\u0000', 7).intern(), decryptString(215, '\u0000', 31).intern() + t.getMessage());

                // Do not log this exception to ErrorLogger
                throw new ZoomException(t);
            }
        }
    }

    private static synchronized void prepareCacheDir(Context context) throws ZoomException {
        try {
            if (ZoomNative.cacheDir != null && !new File(ZoomNative.cacheDir).exists()) {
                ZoomNative.cacheDir = null;
            }

            if (ZoomNative.cacheDir == null) {
                AssetManager assets = context.getAssets();

                String dirString = context.getCacheDir().getPath() + decryptString(246, '\ucb95', 1).intern() + decryptString(247, '\u7c85', 16).intern();
                new File(dirString).mkdirs();

                copyAssets(assets, decryptString(263, '\u0000', 26).intern(), dirString + decryptString(246, '\ucb95', 1).intern() + decryptString(263, '\u0000', 26).intern());
                ZoomNative.cacheDir = dirString;
            }
        } catch (Throwable e) {
            throw new ZoomException(decryptString(289, '\u0000', 47).intern(), e);
        }

    }

    // Copies an asset file, or a whole asset directory recursively, to outPath.
    private static synchronized void copyAssets(AssetManager assetManager, String path, String outPath) throws Exception {
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(path, AssetManager.ACCESS_STREAMING);
        } catch (FileNotFoundException fnf2) {
        }

        if (inputStream != null) {
            OutputStream outputStream = null;
            try {
                outputStream = new BufferedOutputStream(new FileOutputStream(outPath));
                byte[] buffer = new byte[2097152];
                int read;
                while ((read = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, read);
                }
            } finally {
                inputStream.close();
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } else {
            String[] files = assetManager.list(path);
            new File(outPath).mkdirs();
            for (String file : files) {
                copyAssets(assetManager, path + decryptString(246, '\ucb95', 1).intern() + file, outPath + decryptString(246, '\ucb95', 1).intern() + file);
            }
        }
    }

    static ZoomStatus getProcessingStatus() {
        return ZoomStatus.values()[C()];
    }

    static FeedbackState getResultType() {
        return FeedbackState.values()[A()];
    }

    static LivenessResult getLivenessState() {
        return LivenessResult.values()[G()];
    }

    static ZoomImage[] getImages() {
        Object[] images = F();
        ZoomImage[] ret = new ZoomImage[images.length];
        for (int i = 0; i < images.length; i++) {
            ret[i] = (ZoomImage) images[i];
        }
        return ret;
    }

    static ZoomImage[] getImageArray() {
        Object[] images = E();
        ZoomImage[] ret = new ZoomImage[images.length];
        for (int i = 0; i < images.length; i++) {
            ret[i] = (ZoomImage) images[i];
        }
        return ret;
    }

    static ZoomImage[][] getImageGrid() {
        Object[][] grid = I();
        ZoomImage[][] ret = new ZoomImage[grid.length][];
        for (int i = 0; i < ret.length; i++) {
            ZoomImage[] temp = new ZoomImage[grid[i].length];
            for (int j = 0; j < grid[i].length; j++) {
                temp[j] = (ZoomImage) grid[i][j];
            }
            ret[i] = temp;
        }
        return ret;
    }

    static byte[] encodeImages(ArrayList<ZoomImage> mugshots, ArrayList<ZoomImage> photoIds, String hmacKey, String version) {
        ZoomImage[] mugshotImages = new ZoomImage[mugshots.size()];
        ZoomImage[] photoIdImages = new ZoomImage[photoIds.size()];
        for (int i = 0; !(i >= mugshots.size()); i++) {
            mugshotImages[i] = mugshots.get(i);
        }
        for (int i = 0; i < photoIds.size(); i++) {
            photoIdImages[i] = photoIds.get(i);
        }

        return H(mugshotImages, photoIdImages, hmacKey, version);
    }

    // Decodes an obfuscated string from the key table
    private static String decryptString(int index, char seed, int length) {
        char[] result2 = new char[length];
        for (int index2 = 0; index2 < length; index2++) {
            result2[index2] = (char) (key[index + index2] ^ ((index2 * keyMix) ^ seed));
        }
        return new String(result2);
    }

    private static native int A();

    private static native void B();

    private static native int C();

    private static native void D(String licenseKey, String cacheDir) throws Throwable;

    private static native Object[] E();

    private static native Object[] F();

    private static native int G();

    private static native byte[] H(ZoomImage[] mugshots, ZoomImage[] photoIds, String deviceKeyIdentifier, String publicFaceScanEncryptionKey);

    private static native Object[][] I();

    public native static boolean a(byte[] stuff, int length, int length2, String[] stuff2);

    public native static void b(byte[] stuff, boolean stuff2, int length, int length2, int length3);

    public native static void c();

    public native static void d(boolean stuff);

    public native static void e();

    public native static void f();

    public native static void g();

    public native static void h(boolean stuff);

    public native static boolean i();

    public native static String j(int stuff);

    public native static void k(boolean stuff);

    public native static void l(String stuff, String stuff2);

    public native static void m(int stuff);

    static native byte[] n();

    public native static void o(boolean stuff);

    public native static void p(String stuff);

    public native static void q(String stuff);

    public native static void r(String stuff);

    public native static void s(String stuff, int stuff2);

    public native static void t();

    public native static void u(String stuff);

    public native static void v(String stuff);

    public native static void w(boolean stuff);

    public native static void x(String stuff);

    public native static void y(int stuff);

    public native static void z(double stuff);

    /**
     * Initialize the string decoding parameters
     */
    static void initKeys() {
        key = new char[]{};
        keyMix = 8621366424243052876L;
    }

    static final class InitTask extends ZoomAsyncTask {

        InitTask(Context context) {
            super(context);
        }

        @Override
        final void runInBackground() {
            try {
                ZoomNative.prepareCacheDir(this.appContext);
                ZoomNative.loadNativeLibrary();
            } catch (Throwable t) {
                cancel(false);
            }
        }

        @Override
        protected final void onFinished() {
            try {
                ZoomNative.init(this.appContext, true);
            } catch (Throwable t) {
            }
        }
    }
}
