/*
 * Sends one analytics event as an HTTP form post. run builds a JSON event from the constructor's
 * values plus device, locale and app fields, then enqueues the request on the client's OkHttp
 * client. It passes itself as the callback, and neither handler acts on the outcome. The static
 * helpers are separate: they read a file or an app-private file into bytes, and they write or read
 * files through AesCipher with a key the caller supplies.
 */
package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.os.Build;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

final class EventSender implements Callback, Runnable {
    private ZoomAuthClient client;
    private String debugMessage;
    private String eventType;
    /**
     * Event time in epoch milliseconds; timeText carries the same instant as decimal text.
     */
    private long timestamp;
    private String sessionId;
    private String timeText;

    EventSender(ZoomAuthClient client, String debugMessage, String eventType, long timestamp, String sessionId, String timeText) {
        this.client = client;
        this.debugMessage = debugMessage;
        this.eventType = eventType;
        this.timestamp = timestamp;
        this.sessionId = sessionId;
        this.timeText = timeText;
    }

    /**
     * Build, locale and carrier values are read when run is called, not when the event was logged.
     */
    public void run() {
        OkHttpClient httpClient = this.client.getDefaultClient();

        JsonObject userProperties = new JsonObject();

        userProperties.addProperty("deviceName", Build.PRODUCT);
        userProperties.addProperty("deviceModel", Build.MODEL);
        userProperties.addProperty("deviceOsVersion", Build.VERSION.RELEASE);
        userProperties.addProperty("deviceOsType", "Android");
        // A null debug message becomes "(none)", so the property is always present.
        userProperties.addProperty("debugMessage", this.debugMessage != null ? this.debugMessage : "(none)");
        userProperties.addProperty("zoomAppToken", AppConfig.appToken);
        userProperties.addProperty("zoomAppNamespace", ZoomAuthClient.packageName);
        userProperties.addProperty("zoomAppName", ZoomAuthClient.appName);

        JsonObject event = new JsonObject();

        event.addProperty("device_id", ZoomAuthClient.deviceToken);
        event.addProperty("event_type", this.eventType);
        event.addProperty("time", Long.valueOf(this.timestamp));
        event.addProperty("platform", "Android");
        event.addProperty("os_version", Build.VERSION.RELEASE);
        event.addProperty("session_id", this.sessionId);
        event.addProperty("timestamp", this.timeText);
        event.addProperty("app_version", ZoomSDK.version());
        event.addProperty("device_brand", Build.BRAND);
        event.addProperty("device_type", Build.MODEL);
        // Without a TelephonyManager the carrier field is left out of the event entirely.
        if (this.client.telephonyManager != null) {
            event.addProperty("carrier", this.client.telephonyManager.getNetworkOperatorName());
        }
        event.addProperty("language", Locale.getDefault().toString());
        // The device and app details are nested as one JSON object under user_properties inside
        // the event.
        event.add("user_properties", userProperties);

        // addEncoded marks the event JSON as already encoded, so FormBody sends it without
        // percent-encoding it again.
        FormBody requestBody = new FormBody.Builder().add("api_key", "").addEncoded("event", event.toString()).build();
        httpClient.newCall(new Request.Builder()
                .url("https://api.amplitude.com/httpapi")
                .post(requestBody)
                .build())
                .enqueue(this);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The success flag is read but not used, and onFailure is empty, so a failed send is
        // simply dropped without a retry.
        response.isSuccessful();
    }

    @Override
    public void onFailure(Call call, IOException exception) {
    }

    EventSender() {
    }

    private static byte[] readFile(File file) throws IOException {
        return readStream(new FileInputStream(file));
    }

    static byte[] readInternalFile(Context context, String fileName) throws Exception {
        return readStream(context.openFileInput(fileName));
    }

    /**
     * Sizes the buffer from the channel size and copies while available() is positive. An empty
     * file leaves the loop unentered and yields an empty array.
     */
    private static byte[] readStream(FileInputStream fileInputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[((int) fileInputStream.getChannel().size())];
        while (fileInputStream.available() > 0) {
            int read = fileInputStream.read(buffer);
            byteArrayOutputStream.write(buffer, 0, read);
        }
        fileInputStream.close();
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Encrypts the whole array in memory under key before opening the file, replacing any existing
     * contents. The finally block closes the stream whether or not the write throws.
     */
    static void writeEncrypted(File file, byte[] key, byte[] data) throws Exception {
        byte[] encrypted = new AesCipher(key).encrypt(data);
        OutputStream fileOutputStream = new FileOutputStream(file);
        try {
            fileOutputStream.write(encrypted);
        } catch (IOException e) {
            throw e;
        } finally {
            fileOutputStream.close();
        }
    }

    /**
     * Reads the whole file and decrypts it; the key must be the one given to writeEncrypted.
     */
    static byte[] readDecrypted(File file, byte[] key) throws Exception {
        byte[] encrypted = readFile(file);
        return new AesCipher(key).decrypt(encrypted);
    }

    /**
     * Same as readDecrypted, but the file is in the app's private storage and is opened by name
     * through Context.openFileInput.
     */
    static byte[] readDecryptedInternal(Context context, String fileName, byte[] key) throws Exception {
        byte[] encrypted = readInternalFile(context, fileName);
        return new AesCipher(key).decrypt(encrypted);
    }
}
