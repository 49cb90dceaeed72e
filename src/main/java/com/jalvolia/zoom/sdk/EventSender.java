package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.os.Build;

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

        com.jalvolia.zoom.sdk.libs.ao jsonMap = new com.jalvolia.zoom.sdk.libs.ao();

        jsonMap.ˏ("deviceName", Build.PRODUCT);
        jsonMap.ˏ("deviceModel", Build.MODEL);
        jsonMap.ˏ("deviceOsVersion", Build.VERSION.RELEASE);
        jsonMap.ˏ("deviceOsType", "Android");
        jsonMap.ˏ("debugMessage", this.debugMessage != null ? this.debugMessage : "(none)");
        jsonMap.ˏ("zoomAppToken", AppConfig.appToken);
        jsonMap.ˏ("zoomAppNamespace", ZoomAuthClient.packageName);
        jsonMap.ˏ("zoomAppName", ZoomAuthClient.version);

        com.jalvolia.zoom.sdk.libs.ao jsonMap2 = new com.jalvolia.zoom.sdk.libs.ao();

        jsonMap2.ˏ("device_id", ZoomAuthClient.deviceToken);
        jsonMap2.ˏ("event_type", this.eventType);
        jsonMap2.ˋ("time", Long.valueOf(this.timestamp));
        jsonMap2.ˏ("platform", "Android");
        jsonMap2.ˏ("os_version", Build.VERSION.RELEASE);
        jsonMap2.ˏ("session_id", this.sessionId);
        jsonMap2.ˏ("timestamp", this.timeText);
        jsonMap2.ˏ("app_version", ZoomSDK.version());
        jsonMap2.ˏ("device_brand", Build.BRAND);
        jsonMap2.ˏ("device_type", Build.MODEL);
        if (this.logger.telephonyManager != null) {
            jsonMap2.ˏ("carrier", this.logger.telephonyManager.getNetworkOperatorName());
        }
        jsonMap2.ˏ("language", Locale.getDefault().toString());
        jsonMap2.ˎ("user_properties", jsonMap);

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
