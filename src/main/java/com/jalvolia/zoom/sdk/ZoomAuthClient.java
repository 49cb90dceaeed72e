package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.internal.Primitives;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.jalvolia.zoom.sdk.libs.FieldNameReader;
import com.jalvolia.zoom.sdk.libs.FieldNameWriter;
import com.jalvolia.zoom.sdk.libs.GeneratedAdapters;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ZoomAuthClient implements ZoomEncryptStrings {
    @JsonAdapter(GeneratedAdapters.Factory.class)
    public static class AuthResponse {
        public static class AuthResult {
            private Integer errorCode;
            Boolean success;
            String status;

            public final void toJson(Gson gson, JsonWriter writer, FieldNameWriter fieldNames) throws IOException {
                writer.beginObject();
                // Every field is written; these reference checks never match.
                if ((Object) this != success) {
                    fieldNames.writeName(writer, 13);
                    writer.value(success);
                }
                if ((Object) this != errorCode) {
                    fieldNames.writeName(writer, 15);
                    GeneratedAdapters.adapterFor(gson, Integer.class, errorCode).write(writer, errorCode);
                }
                if ((Object) this != status) {
                    fieldNames.writeName(writer, 22);
                    writer.value(status);
                }
                writer.endObject();
            }

            public final void fromJson(Gson gson, JsonReader reader, FieldNameReader fieldNames) throws IOException {
                reader.beginObject();
                while (reader.hasNext()) {
                    int index = fieldNames.nextNameIndex(reader);
                    boolean notNull = reader.peek() != JsonToken.NULL;
                    if (index != 6) {
                        if (index != 17) {
                            if (index != 18) {
                                reader.skipValue();
                                continue;
                            }
                            if (notNull) {
                                status = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                                continue;
                            }
                            status = null;
                        } else {
                            if (notNull) {
                                errorCode = gson.getAdapter(TypeToken.get(Integer.class)).read(reader);
                                continue;
                            }
                            errorCode = null;
                        }
                    } else {
                        if (notNull) {
                            success = gson.getAdapter(TypeToken.get(Boolean.class)).read(reader);
                            continue;
                        }
                        success = null;
                    }
                    reader.nextNull();
                }
                reader.endObject();
            }
        }

        AuthResult result;

        AuthConfig config;

        public final void toJson(Gson gson, JsonWriter writer, FieldNameWriter fieldNames) throws IOException {
            writer.beginObject();
            if ((Object) this != result) {
                fieldNames.writeName(writer, 26);
                GeneratedAdapters.adapterFor(gson, AuthResult.class, result).write(writer, result);
            }
            if ((Object) this != config) {
                fieldNames.writeName(writer, 4);
                GeneratedAdapters.adapterFor(gson, AuthConfig.class, config).write(writer, config);
            }
            writer.endObject();
        }

        public final void fromJson(Gson gson, JsonReader reader, FieldNameReader fieldNames) throws IOException {
            reader.beginObject();
            while (reader.hasNext()) {
                int index = fieldNames.nextNameIndex(reader);
                boolean notNull = reader.peek() != JsonToken.NULL;
                if (index != 4) {
                    if (index != 23) {
                        reader.skipValue();
                        continue;
                    }
                    if (notNull) {
                        config = gson.getAdapter(TypeToken.get(AuthConfig.class)).read(reader);
                        continue;
                    }
                    config = null;
                } else {
                    if (notNull) {
                        result = gson.getAdapter(TypeToken.get(AuthResult.class)).read(reader);
                        continue;
                    }
                    result = null;
                }
                reader.nextNull();
            }
            reader.endObject();
        }
    }

    @JsonAdapter(GeneratedAdapters.Factory.class)
    public static class AuthConfig {
        Boolean debug = false;
        Boolean active = true;
        Boolean enabled = false;
        String url;
        Boolean sendEvents = true;
        String version;
        private Double threshold;
        Boolean compress = false;
        Integer limit = 10;
        Boolean cached = false;
        Integer count = 0;
        Integer timeoutMs;
        Double scale = 0.0;
        private Double ratio;
        Boolean secure = false;
        Integer maxRetries;

        public final void toJson(Gson gson, JsonWriter writer, FieldNameWriter fieldNames) throws IOException {
            writer.beginObject();
            // Every field is written; these reference checks never match.
            if ((Object) this != url) {
                fieldNames.writeName(writer, 19);
                writer.value(url);
            }
            if ((Object) this != debug) {
                fieldNames.writeName(writer, 8);
                writer.value(debug);
            }
            if ((Object) this != enabled) {
                fieldNames.writeName(writer, 16);
                writer.value(enabled);
            }
            if ((Object) this != limit) {
                fieldNames.writeName(writer, 18);
                GeneratedAdapters.adapterFor(gson, Integer.class, limit).write(writer, limit);
            }
            if ((Object) this != count) {
                fieldNames.writeName(writer, 21);
                GeneratedAdapters.adapterFor(gson, Integer.class, count).write(writer, count);
            }
            if ((Object) this != active) {
                fieldNames.writeName(writer, 0);
                writer.value(active);
            }
            if ((Object) this != scale) {
                fieldNames.writeName(writer, 1);
                GeneratedAdapters.adapterFor(gson, Double.class, scale).write(writer, scale);
            }
            if ((Object) this != threshold) {
                fieldNames.writeName(writer, 6);
                GeneratedAdapters.adapterFor(gson, Double.class, threshold).write(writer, threshold);
            }
            if ((Object) this != ratio) {
                fieldNames.writeName(writer, 2);
                GeneratedAdapters.adapterFor(gson, Double.class, ratio).write(writer, ratio);
            }
            if ((Object) this != version) {
                fieldNames.writeName(writer, 25);
                writer.value(version);
            }
            if ((Object) this != cached) {
                fieldNames.writeName(writer, 12);
                writer.value(cached);
            }
            if ((Object) this != compress) {
                fieldNames.writeName(writer, 17);
                writer.value(compress);
            }
            if ((Object) this != timeoutMs) {
                fieldNames.writeName(writer, 24);
                GeneratedAdapters.adapterFor(gson, Integer.class, timeoutMs).write(writer, timeoutMs);
            }
            if ((Object) this != maxRetries) {
                fieldNames.writeName(writer, 3);
                GeneratedAdapters.adapterFor(gson, Integer.class, maxRetries).write(writer, maxRetries);
            }
            if ((Object) this != sendEvents) {
                fieldNames.writeName(writer, 10);
                writer.value(sendEvents);
            }
            if ((Object) this != secure) {
                fieldNames.writeName(writer, 20);
                writer.value(secure);
            }
            writer.endObject();
        }

        public final void fromJson(Gson gson, JsonReader reader, FieldNameReader fieldNames) throws IOException {
            reader.beginObject();
            while (reader.hasNext()) {
                int index = fieldNames.nextNameIndex(reader);
                boolean notNull = reader.peek() != JsonToken.NULL;
                switch (index) {
                    case 1:
                        if (notNull) {
                            active = gson.getAdapter(TypeToken.get(Boolean.class)).read(reader);
                            continue;
                        }
                        active = null;
                        break;
                    case 5:
                        if (notNull) {
                            ratio = gson.getAdapter(TypeToken.get(Double.class)).read(reader);
                            continue;
                        }
                        ratio = null;
                        break;
                    case 7:
                        if (notNull) {
                            count = gson.getAdapter(TypeToken.get(Integer.class)).read(reader);
                            continue;
                        }
                        count = null;
                        break;
                    case 8:
                        if (notNull) {
                            debug = gson.getAdapter(TypeToken.get(Boolean.class)).read(reader);
                            continue;
                        }
                        debug = null;
                        break;
                    case 9:
                        if (notNull) {
                            cached = gson.getAdapter(TypeToken.get(Boolean.class)).read(reader);
                            continue;
                        }
                        cached = null;
                        break;
                    case 10:
                        if (notNull) {
                            version = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                            continue;
                        }
                        version = null;
                        break;
                    case 12:
                        if (notNull) {
                            enabled = gson.getAdapter(TypeToken.get(Boolean.class)).read(reader);
                            continue;
                        }
                        enabled = null;
                        break;
                    case 13:
                        if (notNull) {
                            limit = gson.getAdapter(TypeToken.get(Integer.class)).read(reader);
                            continue;
                        }
                        limit = null;
                        break;
                    case 14:
                        if (notNull) {
                            compress = gson.getAdapter(TypeToken.get(Boolean.class)).read(reader);
                            continue;
                        }
                        compress = null;
                        break;
                    case 15:
                        if (notNull) {
                            scale = gson.getAdapter(TypeToken.get(Double.class)).read(reader);
                            continue;
                        }
                        scale = null;
                        break;
                    case 16:
                        if (notNull) {
                            maxRetries = gson.getAdapter(TypeToken.get(Integer.class)).read(reader);
                            continue;
                        }
                        maxRetries = null;
                        break;
                    case 19:
                        if (notNull) {
                            sendEvents = gson.getAdapter(TypeToken.get(Boolean.class)).read(reader);
                            continue;
                        }
                        sendEvents = null;
                        break;
                    case 20:
                        if (notNull) {
                            timeoutMs = gson.getAdapter(TypeToken.get(Integer.class)).read(reader);
                            continue;
                        }
                        timeoutMs = null;
                        break;
                    case 21:
                        if (notNull) {
                            secure = gson.getAdapter(TypeToken.get(Boolean.class)).read(reader);
                            continue;
                        }
                        secure = null;
                        break;
                    case 25:
                        if (notNull) {
                            url = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                            continue;
                        }
                        url = null;
                        break;
                    case 26:
                        if (notNull) {
                            threshold = gson.getAdapter(TypeToken.get(Double.class)).read(reader);
                            continue;
                        }
                        threshold = null;
                        break;
                    default:
                        reader.skipValue();
                        continue;
                }
                reader.nextNull();
            }
            reader.endObject();
        }
    }

    abstract static class UploadCallback {
        void onSuccess() {}
        void onFailure() {}
    }

    abstract static class ResultCallback {
        public abstract void onResult(AuthStatus authStatus);
    }

    static final class AuthStatus {
        boolean cached;
        boolean success;

        AuthStatus(boolean success, boolean cached) {
            this.success = success;
            this.cached = cached;
        }
    }

    private static final class ResultDispatcher implements Runnable {
        private final ResultCallback callback;
        private final AuthStatus status;

        ResultDispatcher(ResultCallback callback, AuthStatus status) {
            this.callback = callback;
            this.status = status;
        }

        @Override
        public final void run() {
            callback.onResult(status);
        }
    }

    final TelephonyManager telephonyManager;
    // Number of successful uploads.
    static int successCount = 0;
    private OkHttpClient defaultClient;
    private static ZoomAuthClient instance;
    private final OkHttpClient pinnedClient = createPinnedClient();

    static String deviceToken;
    // The app's package name
    static String packageName;

    static String appName;
    static String configVersion;

    private static char[] encodedChars;
    private static long xorSeed;

    // Counters that drive the opaque branch checks below.
    private static int branchSeed = 1;
    private static int branchState;

    static {
        initEncodedChars();
        int i = (branchState + 63) % 128;
        branchSeed = i;
        if (i % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    static synchronized ZoomAuthClient getInstance(Context context) {
        int i = (branchSeed + 55) % 128;
        branchState = i;
        if (instance == null) {
            instance = new ZoomAuthClient(context);
            int i3 = (branchState + 71) % 128;
            branchSeed = i3;
        }
        return instance;
    }

    // Returns the current instance without creating one
    static synchronized ZoomAuthClient peekInstance() {
        ZoomAuthClient zoomAuthClient;
        int i = (branchState + 95) % 128;
        branchSeed = i;
        zoomAuthClient = instance;
        int i3 = (branchSeed + 1) % 128;
        branchState = i3;
        if (i3 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return zoomAuthClient;
    }

    static synchronized void clearInstance() {
        int i = (branchSeed + 113) % 128;
        branchState = i;
        instance = null;
        int i3 = (branchState + 87) % 128;
        branchSeed = i3;
    }

    static OkHttpClient getClient(Context context) {
        int i = (branchSeed + 111) % 128;
        branchState = i;
        boolean odd = false;
        if (i % 2 != 0) {
            odd = true;
        }
        OkHttpClient httpClient = getInstance(context).pinnedClient;
        if (odd) {
            int length = ((Object[]) null).length;
        }
        branchSeed = (branchState + 81) % 128;
        return httpClient;
    }

    final synchronized OkHttpClient getDefaultClient() {
        branchSeed = (branchState + 5) % 128;
        if (this.defaultClient == null) {
            this.defaultClient = new OkHttpClient.Builder().connectionSpecs(Collections.singletonList(ConnectionSpec.MODERN_TLS)).build();
            this.defaultClient.dispatcher().executorService();
            branchState = (branchSeed + 17) % 128;
        }
        return this.defaultClient;
    }

    private ZoomAuthClient(Context context) {
        this.telephonyManager = (TelephonyManager) context.getSystemService(decodeString(0, '\u0000', 5).intern());
        if (deviceToken == null) {
            deviceToken = computeAppHash(context);
        }
        if (packageName == null) {
            packageName = context.getPackageName();
        }
        if (appName == null) {
            appName = RandomBytes.get(context);
        }
    }

    static String computeAppHash(Context context) {
        branchSeed = (branchState + 21) % 128;
        String hash;
        try {
            decodeString(5, '\u0000', 20).intern();
            hash = CryptoUtil.hash(Code.getKeyBytes(context), decodeString(5, '\u0000', 20).intern())
                .substring(0, 16);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return decodeString(25, '\u0000', 7).intern();
        }
        int i = (branchSeed + 23) % 128;
        branchState = i;
        if (i % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return hash;
    }

    private static OkHttpClient createPinnedClient() {
        OkHttpClient client;
        try {
            X509TrustManager trustManager = PinnedTrustManager.create();
            SSLContext sslContext = SSLContext.getInstance(decodeString(32, '\u0000', 3).intern());
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            Tls12SocketFactory socketFactory = new Tls12SocketFactory(sslContext.getSocketFactory());
            client = new OkHttpClient.Builder().sslSocketFactory(socketFactory, trustManager).build();
            client.dispatcher().executorService();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            throw new RuntimeException();
        }
        int i = (branchState + 55) % 128;
        branchSeed = i;
        if (i % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return client;
    }

    static String buildHeader(String appToken) {
        String separator = decodeString(59, '\u1e1a', 1).intern();
        Locale locale = Locale.getDefault();
        String header = decodeString(35, '\u0000', 24).intern() + packageName + separator + appToken + separator + deviceToken + separator + Build.MODEL + separator + ZoomSDK.version() + separator + locale.toString() + separator + locale.getLanguage() + separator + ZoomCaptureSession.sessionId;
        branchSeed = (branchState + 83) % 128;
        return header;
    }

    static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(decodeString(60, '\u0000', 12).intern())).getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            int i = (branchState + 85) % 128;
            branchSeed = i;
            boolean typeMatches;
            if (i % 2 == 0 ? activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE : activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                branchSeed = (branchState + 53) % 128;
                typeMatches = true;
            } else {
                typeMatches = false;
            }
            if (activeNetworkInfo.isConnected() & typeMatches) {
                branchState = (branchSeed + 117) % 128;
                return true;
            }
        }
        int i = (branchSeed + 109) % 128;
        branchState = i;
        if (i % 2 == 0) {
            return false;
        }
        int length = ((Object[]) null).length;
        return false;
    }

    final synchronized void authenticate(Context context, ResultCallback callback) {
        Context applicationContext = context.getApplicationContext();
        try {
            Request request = RequestFactory.newRequestBuilder(decodeString(72, '\ue026', 44).intern(), Boolean.FALSE)
                .post(new FormBody.Builder().build()).build();
            this.pinnedClient.newCall(request).enqueue(new Callback() {
                @Override
                public final void onResponse(Call call, Response httpResponse) throws IOException {
                    if (httpResponse.isSuccessful()) {
                        ResponseBody responseBody = httpResponse.body();
                        handleAuthResponse(applicationContext, responseBody != null ? responseBody.string() : "", callback);
                        return;
                    }
                    if (httpResponse.code() == 401) {
                        notifyResult(callback, new AuthStatus(false, false));
                        return;
                    }
                    notifyResult(callback, null);
                }

                @Override
                public final void onFailure(Call call, IOException e) {
                    notifyResult(callback, null);
                }
            });
        } catch (RequestFactory.RequestException e) {
            if (callback != null) {
                AsyncTask.execute(new ResultDispatcher(callback, null));
            }
            int i = (branchState + 49) % 128;
            branchSeed = i;
            if (i % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            return;
        }
        branchState = (branchSeed + 3) % 128;
    }

    final void upload(EncryptedPayload encryptedPayload, boolean includeExtra, UploadCallback uploadCallback) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        JsonObject json = new JsonObject();
        json.addProperty(decodeString(165, '\u978e', 14).intern(), encryptedPayload.name);
        ArrayList<String> tags = encryptedPayload.tags;
        JsonElement tagsElement;
        if (tags == null) {
            int i = (branchState + 11) % 128;
            branchSeed = i;
            tagsElement = JsonNull.INSTANCE;
            if (i % 2 == 0) {
                int length = ((Object[]) null).length;
            }
        } else {
            JsonTreeWriter treeWriter = new JsonTreeWriter();
            gson.toJson(tags, tags.getClass(), treeWriter);
            tagsElement = treeWriter.get();
        }
        json.add(decodeString(179, '\u0000', 2).intern(), tagsElement);
        if (includeExtra) {
            JsonArray extra = new JsonArray();
            extra.add(decodeString(181, '\u0000', 13).intern());
            json.add(decodeString(194, '\u789a', 4).intern(), extra);
            branchSeed = (branchState + 17) % 128;
        }
        json.addProperty(decodeString(198, '\u0000', 19).intern(), encryptedPayload.value);
        json.addProperty(decodeString(217, '\u6ee4', 19).intern(), encryptedPayload.token);
        json.addProperty(decodeString(236, '\u93a6', 12).intern(), encryptedPayload.signature);
        json.addProperty(decodeString(248, '\u2183', 8).intern(), deviceToken);
        json.addProperty(decodeString(256, '\u3a5f', 10).intern(), Build.MANUFACTURER);
        json.addProperty(decodeString(266, '\u0000', 11).intern(), Build.MODEL);
        json.addProperty(decodeString(277, '\ucdfa', 15).intern(), Build.VERSION.RELEASE);
        json.addProperty(decodeString(292, '\u0000', 12).intern(), decodeString(304, '\u6e36', 7).intern());
        json.addProperty(decodeString(311, '\u0000', 13).intern(), packageName);
        json.addProperty(decodeString(324, '\u3adf', 11).intern(), ZoomSDK.version());
        json.addProperty(decodeString(335, '\uc63b', 13).intern(), Integer.valueOf(AppConfig.maxRetries));
        json.addProperty(decodeString(348, '\u3e7b', 32).intern(), AbstractCameraView.label);
        String hash = encryptedPayload.hash;
        String url;
        if (hash == null || hash.isEmpty()) {
            url = decodeString(448, '\u0000', 46).intern();
        } else {
            branchSeed = (branchState + 115) % 128;
            json.addProperty(decodeString(380, '\u0000', 15).intern(), hash);
            url = decodeString(395, '\u0000', 53).intern();
        }
        try {
            Request request = RequestFactory.newJsonRequest(url, json);
            this.pinnedClient.newCall(request).enqueue(new Callback() {
                @Override
                public final void onResponse(Call call, Response httpResponse) throws IOException {
                    if (httpResponse.isSuccessful()) {
                        synchronized (ZoomAuthClient.class) {
                            ZoomAuthClient.successCount++;
                        }
                        uploadCallback.onSuccess();
                        return;
                    }
                    uploadCallback.onFailure();
                }

                @Override
                public final void onFailure(Call call, IOException e) {
                    uploadCallback.onFailure();
                }
            });
        } catch (RequestFactory.RequestException e) {
            e.printStackTrace();
            uploadCallback.onFailure();
        }
    }

    private static void handleAuthResponse(Context context, String body, ResultCallback callback) {
        boolean success = false;
        boolean cached = false;
        try {
            Object parsed = new Gson().fromJson(body, AuthResponse.class);
            AuthResponse authResponse = (AuthResponse) Primitives.wrap(AuthResponse.class).cast(parsed);
            if (authResponse.result.success.booleanValue()) {
                success = true;
                branchSeed = (branchState + 95) % 128;
                Code.save(context, authResponse.result.status.equals(decodeString(116, '\u0000', 3).intern()), authResponse.config);
                AppConfig.baseUrl = authResponse.config.url;
                configVersion = authResponse.config.version;
                cached = authResponse.config.cached;
                AppConfig.maxRetries = authResponse.config.maxRetries.intValue();
                int timeoutMs = authResponse.config.timeoutMs.intValue();
                if (timeoutMs > 0) {
                    LockoutTracker.addEvents(context, timeoutMs);
                }
            }
        } catch (Throwable e) {
            try {
                decodeString(119, '\ub8b3', 7).intern();
                decodeString(126, '\u99cd', 39).intern();
                e.getMessage();
            } catch (Throwable logError) {
                logError.printStackTrace();
                if (callback != null) {
                    branchSeed = (branchState + 17) % 128;
                }
            }
        } finally {
            AuthStatus status = new AuthStatus(success, cached);
            if (callback != null) {
                AsyncTask.execute(new ResultDispatcher(callback, status));
            }
        }
        new Code.UpdateTask(context).execute(new Void[0]);
        EventCache.uploadCachedEvents(context);
    }

    private static void notifyResult(ResultCallback callback, AuthStatus status) {
        branchState = (branchSeed + 57) % 128;
        if (callback != null) {
            AsyncTask.execute(new ResultDispatcher(callback, status));
            branchState = (branchSeed + 93) % 128;
        }
    }

    // Decodes an entry of the encoded string table.
    private static String decodeString(int offset, char key, int length) {
        branchState = (branchSeed + 111) % 128;
        char[] decoded = new char[length];
        int index = 0;
        while (index < length) {
            branchState = (branchSeed + 83) % 128;
            decoded[index] = (char) (encodedChars[offset + index] ^ index * xorSeed ^ key);
            index++;
            branchState = (branchSeed + 73) % 128;
        }
        return new String(decoded);
    }

    static void initEncodedChars() {
        encodedChars = new char[]{};
        xorSeed = 3292432677389905195L;
    }
}
