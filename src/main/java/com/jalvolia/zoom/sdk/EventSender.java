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
    private ZoomAuthClient logger;
    private String debugMessage;
    private String eventType;
    private long timestamp;
    private String sessionId;
    private String timeText;

    EventSender(ZoomAuthClient client, String debugMessage, String eventType, long timestamp, String sessionId, String timeText) {
        this.logger = client;
        this.debugMessage = debugMessage;
        this.eventType = eventType;
        this.timestamp = timestamp;
        this.sessionId = sessionId;
        this.timeText = timeText;
    }

    public void run() {
        OkHttpClient httpClient = this.logger.getDefaultClient();

        JsonObject jsonMap = new JsonObject();

        jsonMap.addProperty("deviceName", Build.PRODUCT);
        jsonMap.addProperty("deviceModel", Build.MODEL);
        jsonMap.addProperty("deviceOsVersion", Build.VERSION.RELEASE);
        jsonMap.addProperty("deviceOsType", "Android");
        jsonMap.addProperty("debugMessage", this.debugMessage != null ? this.debugMessage : "(none)");
        jsonMap.addProperty("zoomAppToken", AppConfig.appToken);
        jsonMap.addProperty("zoomAppNamespace", ZoomAuthClient.packageName);
        jsonMap.addProperty("zoomAppName", ZoomAuthClient.appName);

        JsonObject jsonMap2 = new JsonObject();

        jsonMap2.addProperty("device_id", ZoomAuthClient.deviceToken);
        jsonMap2.addProperty("event_type", this.eventType);
        jsonMap2.addProperty("time", Long.valueOf(this.timestamp));
        jsonMap2.addProperty("platform", "Android");
        jsonMap2.addProperty("os_version", Build.VERSION.RELEASE);
        jsonMap2.addProperty("session_id", this.sessionId);
        jsonMap2.addProperty("timestamp", this.timeText);
        jsonMap2.addProperty("app_version", ZoomSDK.version());
        jsonMap2.addProperty("device_brand", Build.BRAND);
        jsonMap2.addProperty("device_type", Build.MODEL);
        if (this.logger.telephonyManager != null) {
            jsonMap2.addProperty("carrier", this.logger.telephonyManager.getNetworkOperatorName());
        }
        jsonMap2.addProperty("language", Locale.getDefault().toString());
        jsonMap2.add("user_properties", jsonMap);

        FormBody requestBody = new FormBody.Builder().add("api_key", "").addEncoded("event", jsonMap2.toString()).build();
        httpClient.newCall(new Request.Builder()
                .url("https://api.amplitude.com/httpapi")
                .post(requestBody)
                .build())
                .enqueue(this);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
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

    static byte[] readDecrypted(File file, byte[] key) throws Exception {
        byte[] encrypted = readFile(file);
        return new AesCipher(key).decrypt(encrypted);
    }

    static byte[] readDecryptedInternal(Context context, String fileName, byte[] key) throws Exception {
        byte[] encrypted = readInternalFile(context, fileName);
        return new AesCipher(key).decrypt(encrypted);
    }
}
