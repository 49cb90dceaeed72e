/*
 * Uploads the face map and session id of a successfully completed face scan as JSON to a server
 * set in a React Native options map. It then reports the result both to the scan SDK's result
 * callback and to the inherited completion handler. The SDK entry point rejects unsuccessful
 * sessions. Otherwise makeServerRequest builds and enqueues an asynchronous OkHttp call, whose
 * callbacks choose between succeed, retry and cancel. getResponseJson, errorMessage, shouldRetry
 * and isErrorResponse are hooks that a subclass can override to change parsing and retry policy.
 */
package com.reactlibrary;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.jalvolia.zoom.sdk.ZoomFaceMapResultCallback;
import com.jalvolia.zoom.sdk.ZoomSessionResult;
import com.jalvolia.zoom.sdk.ZoomSessionStatus;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RNZoomFaceMapProcessorRemote extends RNZoomFaceMapProcessor {

    /**
     * Options passed from JavaScript; makeServerRequest reads the string keys url and method and
     * the maps headers and payload from it.
     */
    private ReadableMap serverOptions;

    RNZoomFaceMapProcessorRemote(ReadableMap options, RNZoomFaceMapProcessor.ProcessingComplete processingComplete) {
        this.serverOptions = options;
        // handler is inherited and every outcome path calls onComplete or onError on it, so it
        // must be set before a session result arrives.
        this.handler = processingComplete;
    }

    @Override public void processZoomSessionResultWhileZoomWaits(ZoomSessionResult zoomSessionResult,final ZoomFaceMapResultCallback zoomFaceMapResultCallback) {
        final ZoomSessionStatus status = zoomSessionResult.getStatus();

        // Handle invalid results
        if(status != ZoomSessionStatus.SESSION_COMPLETED_SUCCESSFULLY) {
            // Unsuccessful sessions never reach the network; the inherited handleInvalidSession
            // decides how they are reported.
            handleInvalidSession(status, zoomFaceMapResultCallback);
            return;
        }

        // This is the main call to perform the upload request.
        try {
            makeServerRequest(zoomSessionResult, zoomFaceMapResultCallback);
        }catch(Exception e) {
            // Only exceptions thrown while building and enqueuing the request land here, such as a
            // missing method; failures of the call itself arrive later in onFailure.
            handler.onError(new RNZoomError(e.getMessage(), "GENERAL_ERROR", 1));
            zoomFaceMapResultCallback.cancel();
        }
    }

    // Extend me
    protected JSONObject getResponseJson(String json) {
        JSONObject decodedRes;
        try {
            decodedRes = new JSONObject(json);
        }catch(JSONException e) {
            // A null result means the body was not a JSON object, for example an empty body, and
            // errorMessage treats it as no response.
            decodedRes = null;
        }
        return decodedRes;
    }

    // Extend me
    protected String errorMessage(JSONObject decodedRes) {
        if(decodedRes == null) {
            return "The server did not send a response.";
        }

        String message;
        try {
            message = decodedRes.getString("message");
        }
        catch(JSONException e) {
            // Used when the body parsed as JSON but has no string message key.
            message  = "Unknown Error";
        }

        return message;
    }

    // Extend me
    // Override me
    @Override
    protected boolean shouldRetry(String message, Integer status) {

        // codes below 400 are not errors
        if(status < 400) {
            // Error statuses below 400, such as a 1xx or 3xx that isErrorResponse flags, are
            // reported instead of retried.
            return false;
        }

        // An unknown uid is not retried.
        if(status == 404 && message.startsWith("User not found with uid")) {
            return false;
        }

        if(status == 404 && message.startsWith("phone") && message.endsWith("not found")) {
            return false;
        }

        // If the user already exists then enrolling is not the thing to do
        if(status == 409 && message.startsWith("User is not unique")) {
            return false;
        }

        // Any other status of 400 or more, such as 500 or a 401 with another message, tells the
        // SDK to let the user scan again.
        return true;
    }

    protected void makeServerRequest(ZoomSessionResult zoomSessionResult, final ZoomFaceMapResultCallback zoomFaceMapResultCallback) throws Exception {

        // A new client is built for each upload, with 30 second limits for connect, read and
        // write.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();

        Request.Builder requestBuilder = new Request.Builder();

        String urlPath = serverOptions.getString("url");
        String method = serverOptions.getString("method");

        if (method == null) {
            throw new Exception("Method must not be Null");
        }

        if (urlPath == null) {
            throw new Exception("Url Must not ne Null");
        }

        requestBuilder.url(urlPath);

        ReadableMap headers = serverOptions.getMap("headers");
        ReadableMapKeySetIterator iterator = headers.keySetIterator();
        if (iterator.hasNextKey()) {
            while(iterator.hasNextKey()) {
                String headerKey = iterator.nextKey();
                String headerValue = headers.getString(headerKey);
                // Header entries with null values are skipped and not sent.
                if(headerValue != null) {
                    requestBuilder.addHeader(headerKey, headerValue);
                }
            }
        }

        // The payload map is copied into JSON and the face map and session id are added, replacing
        // any payload keys of the same name.
        JSONObject payloadJson = JSONUtils.convertMapToJson(serverOptions.getMap("payload"));
        payloadJson .put("facemap", zoomSessionResult.getFaceMetrics().getFaceMapBase64());
        payloadJson .put("sessionId", zoomSessionResult.getSessionId());

        RequestBody uploadBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), payloadJson.toString());
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(uploadBody, new ProgressRequestBody.Listener() {
            @Override
            public void onUploadProgressChanged(long numBytes, long totalBytes) {
                // Reports upload progress as a fraction; for example, 512 of 2048 bytes gives
                // 0.25.
                zoomFaceMapResultCallback.uploadProgress((float)numBytes / (float)totalBytes);
            }
        });

        requestBuilder.method(method, progressRequestBody);

        Request request = requestBuilder.build();

        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures and timeouts are never retried; they end the session with
                // status 1.
                handler.onError(new RNZoomError(e.getMessage(), "GENERAL_ERROR", 1));
                zoomFaceMapResultCallback.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String errorCode = "GENERAL_ERROR";

                int status = response.code();
                ZoomSessionStatus sessionStatus =  zoomSessionResult.getStatus();
                // The whole body is read and parsed before the status is checked, so both the
                // error and success paths can use the decoded JSON.
                String responseString = response.body().string();
                JSONObject decodedRes  = getResponseJson(responseString);

                if(isErrorResponse(status)) {
                    String message = errorMessage(decodedRes);

                    // Server statuses are remapped to the codes shouldRetry recognises. For
                    // example, a 422 with this message becomes 409 USER_EXISTS, so shouldRetry
                    // returns false and the error is reported with status 409 instead of being
                    // retried.
                    if (status == 422 && message.startsWith("User is not unique")) {
                        status = 409;
                        errorCode = "USER_EXISTS";
                    }
                    else if(status == 401 && message.startsWith("User not found with uid")) {
                        status = 404;
                        errorCode = "INVALID_UID";
                    }
                    else if(status == 401 && message.startsWith("phone") && message.endsWith("not found")) {
                        status = 404;
                        errorCode = "INVALID_PHONE";
                    }

                    // For example, a 500 with message Internal keeps GENERAL_ERROR, shouldRetry
                    // returns true, and the SDK retries without the handler hearing of the error.
                    if(shouldRetry(message, status)) {
                        zoomFaceMapResultCallback.retry();
                        return;
                    }

                    handler.onError(new RNZoomError(message, errorCode, status));
                    zoomFaceMapResultCallback.cancel();
                    return;
                }

                try {
                    if(decodedRes == null) {
                        // A 2xx response whose body is not JSON still counts as success, with a
                        // null result map.
                        handler.onComplete(true, null, sessionStatus);
                    }else {
                        WritableMap serverRes = JSONUtils.convertJsonToMap(decodedRes);
                        handler.onComplete(true, serverRes, sessionStatus);
                    }
                    zoomFaceMapResultCallback.succeed();
                }catch (JSONException e) {
                    // A failed JSON-to-map conversion ends the session with status -1, distinct
                    // from the network status 1.
                    handler.onError(new RNZoomError(e.getMessage(), "GENERAL_ERROR", -1));
                    zoomFaceMapResultCallback.cancel();
                }

            }
        });
    }

    // Override me
    protected boolean isErrorResponse(int status) {
        // Any status outside 200 to 299 is an error, so 201 and 204 succeed but 302 does not.
        return status < 200 || status > 299;
    }
}
