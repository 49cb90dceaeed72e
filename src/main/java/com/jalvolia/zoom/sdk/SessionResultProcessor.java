/*
 * Sends a finished face session to a server and turns the reply into succeed, retry or cancel on
 * the result callback, recording a sub code on the managed session. A non-successful status is
 * mapped to a sub code and cancelled at once. Otherwise the session mode picks the request:
 * liveness posts to /liveness, enroll and identity check both go through submitEnrollment to
 * /enrollment, and authenticate posts to /match-3d-3d. Each request is sent asynchronously with
 * OkHttp, reports upload progress, and hands the parsed JSON to a per-mode ResponseHandler that
 * reads the shared callback field.
 */
package com.jalvolia.zoom.sdk;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

// Sends session results to the server API and reports the outcome to the SDK

final class SessionResultProcessor implements ZoomFaceMapProcessor {

    /**
     * Shared with the response handlers, which write statusSubCode and errorMessage on it.
     */
    ZoomManagedSession session;
    /**
     * Set on each entry call and read later by the async handlers and progress listeners; the
     * handlers set it to null once they have reported an outcome.
     */
    ZoomFaceMapResultCallback callback;
    /**
     * Sent as enrollmentIdentifier for enroll and identity check, and as the source identifier
     * when authenticating.
     */
    private String enrollmentIdentifier;

    SessionResultProcessor(ZoomManagedSession session, String enrollmentIdentifier) {
        this.session = session;
        this.enrollmentIdentifier = enrollmentIdentifier;
    }

    public void processZoomSessionResultWhileZoomWaits(ZoomSessionResult zoomSessionResult, ZoomFaceMapResultCallback faceMapResultCallback) {
        // Stored before any branching, so the session holds the result even when the status leads
        // straight to cancel.
        session.setResult(zoomSessionResult);

        this.callback = faceMapResultCallback;

        // Any status other than a completed session ends here: the status picks a sub code, then
        // the callback is cancelled and dropped. Statuses not listed below leave the previous sub
        // code in place.
        if(zoomSessionResult.getStatus() != ZoomSessionStatus.SESSION_COMPLETED_SUCCESSFULLY) {
            
            if (zoomSessionResult.getStatus() == ZoomSessionStatus.UNKNOWN_INTERNAL_ERROR) {
                session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.INTERNAL_UNSUCCESS;
            } else if (zoomSessionResult.getStatus() == ZoomSessionStatus.TIMEOUT) {
                session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.TIMEOUT;
            } else if (zoomSessionResult.getStatus() == ZoomSessionStatus.NON_PRODUCTION_MODE_LICENSE_INVALID) {
                session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.NETWORK_ERROR;
            } else if (zoomSessionResult.getStatus() == ZoomSessionStatus.LOCKED_OUT) {
                session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.LOCKED_OUT;
            } else if (zoomSessionResult.getStatus() == ZoomSessionStatus.MISSING_GUIDANCE_IMAGES) {
                session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.MISSING_GUIDANCE_IMAGES;
            } else if (zoomSessionResult.getStatus() == ZoomSessionStatus.CONTEXT_SWITCH) {
                session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.CONTEXT_SWITCH;
            } else if (zoomSessionResult.getStatus() == ZoomSessionStatus.CAMERA_INITIALIZATION_ISSUE | zoomSessionResult.getStatus() == ZoomSessionStatus.CAMERA_PERMISSION_DENIED) {
                session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.CAMERA_ERROR;
            } else if (zoomSessionResult.getStatus() == ZoomSessionStatus.LANDSCAPE_MODE_NOT_ALLOWED | zoomSessionResult.getStatus() == ZoomSessionStatus.REVERSE_PORTRAIT_NOT_ALLOWED) {
                session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.PORTRAIT_MODE_REQUIRED;
            } else if (zoomSessionResult.getStatus() == ZoomSessionStatus.USER_CANCELLED | zoomSessionResult.getStatus() == ZoomSessionStatus.USER_CANCELLED_VIA_HARDWARE_BUTTON) {
                session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.USER_CANCELED;
            }

            faceMapResultCallback.cancel();
            this.callback = null;
            return;
        }
        
        // Pre-set to TIMEOUT, so paths that set no sub code of their own, such as retry or a reply
        // that is not JSON, finish with TIMEOUT; success overwrites it with
        // COMPLETED_SUCCESSFULLY.
        session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.TIMEOUT;

        if(session.getMode() == ZoomManagedSession.ZoomManagedSessionMode.LIVENESS) {
            ResponseHandler livenessHandler = new ResponseHandler() {
                @Override
                public void handleResponse(JSONObject responseJSON) {
                    // Written to a static field shared by every instance, before the outcome is
                    // known.
                    ZoomCustomization.overrideResultScreenSuccessMessage = "Liveness Confirmed!";

                    try {
                        // livenessStatus 0 succeeds, 1 retries, and any other value or a missing
                        // data object cancels; a data object without livenessStatus throws and is
                        // cancelled in the catch.
                        if (responseJSON.has("data") && responseJSON.getJSONObject("data").getInt("livenessStatus") == 0) {
                            session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.COMPLETED_SUCCESSFULLY;
                            callback.succeed();
                        } else if (responseJSON.has("data") && responseJSON.getJSONObject("data").getInt("livenessStatus") == 1) {
                            callback.retry();
                        } else {
                            callback.cancel();
                        }
                        callback = null;
                    } catch(JSONException e) {
                        e.printStackTrace();
                        callback.cancel();
                        callback = null;
                    }
                }
            };

            String faceMap = zoomSessionResult.getFaceMetrics().getFaceMapBase64();
            // An empty face map cannot be sent, so the session is marked INTERNAL_UNSUCCESS and
            // cancelled without a request.
            if (faceMap.isEmpty()) {
                session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.INTERNAL_UNSUCCESS;
                callback.cancel();
                return;
            }
            session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.TIMEOUT;
            // Liveness body holds just faceMap and sessionId.
            JSONObject parameters = new JSONObject();
            try {
                parameters.put("faceMap", faceMap);
                parameters.put("sessionId", zoomSessionResult.getSessionId());
            }
            catch(JSONException e) {
                e.printStackTrace();
                callback.cancel();
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), parameters.toString());
            ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody, new ProgressRequestBody.ProgressListener() {
                @Override
                public void onProgress(long bytesWritten, long totalBytes) {
                    // Progress is a fraction of the body: 512 of 2048 bytes written reports 0.25.
                    callback.uploadProgress((float) bytesWritten / (float) totalBytes);
                }
            });
            // The license key and a user agent built from the session id go in headers; the
            // endpoint path is appended to the session base URL.
            Request request = new Request.Builder()
                    .header("Content-Type", "application/json")
                    .header("X-Device-License-Key", session.licenseKey)
                    .header("User-Agent", ZoomSDK.createZoomAPIUserAgentString(zoomSessionResult.getSessionId()))
                    .url(session.baseUrl + "/liveness")
                    .post(progressRequestBody)
                    .build();

            // Cleared before the request; the liveness handler never sets it, so it stays empty in
            // this mode.
            session.errorMessage = "";

            // OkHttp runs these callbacks on its own background thread, not the caller's.
            ZoomManagedSession.httpClient().newCall(request).enqueue(new Callback() {
                // onFailure marks the session as NETWORK_ERROR. onResponse parses the reply as
                // JSON, and a reply that is not JSON cancels with the sub code left at TIMEOUT.
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.NETWORK_ERROR;
                    callback.cancel();
                }
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read in full to a string and closed before parsing.
                    String responseString = response.body().string();
                    response.body().close();

                    try {
                        JSONObject responseJSON = new JSONObject(responseString);
                        livenessHandler.handleResponse(responseJSON);
                    }
                    catch(JSONException e) {
                        e.printStackTrace();
                        callback.cancel();
                        return;
                    }
                }
            });
        }
        else if(session.getMode() == ZoomManagedSession.ZoomManagedSessionMode.ENROLL) {
            // Enroll and identity check share submitEnrollment and identical reply rules.
            submitEnrollment(enrollmentIdentifier, zoomSessionResult, new ResponseHandler() {
                @Override
                public void handleResponse(JSONObject responseJSON) {
                    ZoomCustomization.overrideResultScreenSuccessMessage = "Liveness Confirmed!";
                    try {
                        // Success needs meta.code 200, data.isEnrolled true and livenessStatus 0.
                        // Example: code 200, isEnrolled true and livenessStatus 1 match neither
                        // this nor the retry test, and because the code is 200 the reply ends as
                        // INTERNAL_UNSUCCESS.
                        if (responseJSON.has("meta") && responseJSON.getJSONObject("meta").getInt("code") == 200 && responseJSON.has("data") && responseJSON.getJSONObject("data").getBoolean("isEnrolled") && responseJSON.getJSONObject("data").getInt("livenessStatus") == 0) {
                            session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.COMPLETED_SUCCESSFULLY;
                            callback.succeed();
                        } else if (responseJSON.has("meta") && responseJSON.getJSONObject("meta").getInt("code") == 200 && responseJSON.has("data") && !responseJSON.getJSONObject("data").getBoolean("isEnrolled")) {
                            callback.retry();
                        } else {
                            // A non-200 code with a message stores the server text in errorMessage
                            // under CHECK_LATEST_JALVOLIA_API_RESPONSE_STRING; anything else
                            // becomes INTERNAL_UNSUCCESS.
                            if (responseJSON.has("meta") && responseJSON.getJSONObject("meta").getInt("code") != 200 && responseJSON.getJSONObject("meta").has("message")) {
                                session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.CHECK_LATEST_JALVOLIA_API_RESPONSE_STRING;
                                session.errorMessage = responseJSON.getJSONObject("meta").getString("message");
                            } else {
                                session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.INTERNAL_UNSUCCESS;
                            }
                            callback.cancel();
                        }
                        callback = null;
                    }
                    catch(JSONException e) {
                        // A key missing for getInt, getBoolean or getJSONObject throws here and
                        // ends in cancel with the sub code unchanged.
                        e.printStackTrace();
                        callback.cancel();
                        callback = null;
                        return;
                    }
                }
            });
        }
        else if(session.getMode() == ZoomManagedSession.ZoomManagedSessionMode.IDENTITY_CHECK) {
            // Handled like enroll: same endpoint, same request body and same reply rules.
            submitEnrollment(enrollmentIdentifier, zoomSessionResult, new ResponseHandler() {
                @Override
                public void handleResponse(JSONObject responseJSON) {
                    ZoomCustomization.overrideResultScreenSuccessMessage = "Liveness Confirmed!";
                    try {
                        if (responseJSON.has("meta") && responseJSON.getJSONObject("meta").getInt("code") == 200 && responseJSON.has("data") && responseJSON.getJSONObject("data").getBoolean("isEnrolled") && responseJSON.getJSONObject("data").getInt("livenessStatus") == 0) {
                            session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.COMPLETED_SUCCESSFULLY;
                            callback.succeed();
                        } else if (responseJSON.has("meta") && responseJSON.getJSONObject("meta").getInt("code") == 200 && responseJSON.has("data") && !responseJSON.getJSONObject("data").getBoolean("isEnrolled")) {
                            callback.retry();
                        } else {
                            if (responseJSON.has("meta") && responseJSON.getJSONObject("meta").getInt("code") != 200 && responseJSON.getJSONObject("meta").has("message")) {
                                session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.CHECK_LATEST_JALVOLIA_API_RESPONSE_STRING;
                                session.errorMessage = responseJSON.getJSONObject("meta").getString("message");
                            } else {
                                session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.INTERNAL_UNSUCCESS;
                            }
                            callback.cancel();
                        }
                        callback = null;
                    }
                    catch(JSONException e) {
                        e.printStackTrace();
                        callback.cancel();
                        callback = null;
                        return;
                    }
                }
            });
        }
        else if(session.getMode() == ZoomManagedSession.ZoomManagedSessionMode.AUTHENTICATE) {
            ResponseHandler authenticationHandler = new ResponseHandler() {
                @Override
                public void handleResponse(JSONObject responseJSON) {
                    ZoomCustomization.overrideResultScreenSuccessMessage = "Authenticated Successfully";
                    try {
                        // Success needs matchLevel 10 and livenessStatus 0 on both targetFaceMap
                        // and sourceFaceMap; a missing matchLevel throws and cancels in the catch.
                        if (responseJSON.has("data") && responseJSON.getJSONObject("data").getInt("matchLevel") == 10 && responseJSON.getJSONObject("data").has("targetFaceMap") && responseJSON.getJSONObject("data").getJSONObject("targetFaceMap").getInt("livenessStatus") == 0 && responseJSON.getJSONObject("data").has("sourceFaceMap") && responseJSON.getJSONObject("data").getJSONObject("sourceFaceMap").getInt("livenessStatus") == 0) {
                            session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.COMPLETED_SUCCESSFULLY;
                            callback.succeed();
                        } else if (responseJSON.has("data") && responseJSON.getJSONObject("data").has("targetFaceMap") && responseJSON.getJSONObject("data").has("sourceFaceMap") && (responseJSON.getJSONObject("data").getInt("matchLevel") != 10 || responseJSON.getJSONObject("data").getJSONObject("targetFaceMap").getInt("livenessStatus") != 0 || responseJSON.getJSONObject("data").getJSONObject("sourceFaceMap").getInt("livenessStatus") != 0)){
                            callback.retry();
                        } else {
                            // Replies without data or without either face map fall to the meta
                            // check.
                            if (responseJSON.has("meta") && responseJSON.getJSONObject("meta").getInt("code") != 200 && responseJSON.getJSONObject("meta").has("message")) {
                                session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.CHECK_LATEST_JALVOLIA_API_RESPONSE_STRING;
                                session.errorMessage = responseJSON.getJSONObject("meta").getString("message");
                            } else {
                                session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.INTERNAL_UNSUCCESS;
                            }
                            callback.cancel();
                        }
                        callback = null;
                    }
                    catch(JSONException e) {
                        e.printStackTrace();
                        callback.cancel();
                        callback = null;
                        return;
                    }
                }
            };

            String faceMap = zoomSessionResult.getFaceMetrics().getFaceMapBase64();
            if (faceMap.isEmpty()) {
                session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.INTERNAL_UNSUCCESS;
                callback.cancel();
                return;
            }

            session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.TIMEOUT;
            // Body shape: target carries the new face map, source names the enrollment to compare
            // with, plus performContinuousLearning true and the session id.
            JSONObject parameters = new JSONObject();
            JSONObject source = new JSONObject();
            JSONObject target = new JSONObject();
            try {
                target.put("faceMap", faceMap);
                source.put("enrollmentIdentifier", enrollmentIdentifier);
                parameters.put("performContinuousLearning", true);
                parameters.put("target", target);
                parameters.put("source", source);
                parameters.put("sessionId", zoomSessionResult.getSessionId());

            }
            catch(JSONException e) {
                e.printStackTrace();
                callback.cancel();
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), parameters.toString());
            ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody, new ProgressRequestBody.ProgressListener() {
                @Override
                public void onProgress(long bytesWritten, long totalBytes) {
                    callback.uploadProgress((float) bytesWritten / (float) totalBytes);
                }
            });
            Request authRequest = new Request.Builder()
                    .header("Content-Type", "application/json")
                    .header("X-Device-License-Key", session.licenseKey)
                    .header("User-Agent", ZoomSDK.createZoomAPIUserAgentString(zoomSessionResult.getSessionId()))
                    .url(session.baseUrl + "/match-3d-3d")
                    .post(progressRequestBody)
                    .build();

            session.errorMessage = "";
            // Failure sets NETWORK_ERROR; a reply that does not parse as JSON cancels with TIMEOUT
            // still set.
            ZoomManagedSession.httpClient().newCall(authRequest).enqueue(new Callback() {
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.NETWORK_ERROR;
                    callback.cancel();
                }
                public void onResponse(Call call, Response response) throws IOException {
                    String responseString = response.body().string();
                    response.body().close();

                    try {
                        JSONObject responseJSON = new JSONObject(responseString);
                        authenticationHandler.handleResponse(responseJSON);
                    }
                    catch(JSONException e) {
                        e.printStackTrace();
                        callback.cancel();
                        return;
                    }
                }
            });
        }
    }

    /**
     * Per-mode reply handling; each enqueue callback passes the parsed JSON to one implementation.
     */
    abstract class ResponseHandler {
        public abstract void handleResponse(JSONObject responseJSON);
    }

    /**
     * Posts the request shared by enroll and identity check and passes the parsed reply to
     * enrollmentHandler. Body: enrollmentIdentifier, faceMap, sessionId and, when present, one
     * audit image.
     */
    private void submitEnrollment(String identifier, ZoomSessionResult zoomSessionResult, ResponseHandler enrollmentHandler) {
        String faceMap = zoomSessionResult.getFaceMetrics().getFaceMapBase64();
        // Same empty face-map rule as the other modes.
        if (faceMap.isEmpty()) {
            session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.INTERNAL_UNSUCCESS;
            callback.cancel();
            return;
        }
        session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.TIMEOUT;
        JSONObject parameters = new JSONObject();

        try {
            parameters.put("enrollmentIdentifier", identifier);
            parameters.put("faceMap", faceMap);
            parameters.put("sessionId", zoomSessionResult.getSessionId());

            //attach the first audit trail image, if any, as PNG in Base64
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if(zoomSessionResult.getFaceMetrics().getAuditTrail().size() > 0) {
                // Only index 0 is sent; PNG ignores the quality value of 100, and Base64.DEFAULT
                // inserts line breaks into the encoded text.
                zoomSessionResult.getFaceMetrics().getAuditTrail().get(0).compress(Bitmap.CompressFormat.PNG, 100, baos);
                parameters.put("auditTrailImage", Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
            }
        }
        catch(JSONException e) {
            e.printStackTrace();
            callback.cancel();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), parameters.toString());
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody, new ProgressRequestBody.ProgressListener() {
            @Override
            public void onProgress(long bytesWritten, long totalBytes) {
                callback.uploadProgress((float) bytesWritten / (float) totalBytes);
            }
        });
        Request enrollRequest = new Request.Builder()
                .header("Content-Type", "application/json")
                .header("X-Device-License-Key", session.licenseKey)
                .header("User-Agent", ZoomSDK.createZoomAPIUserAgentString(zoomSessionResult.getSessionId()))
                .url(session.baseUrl + "/enrollment")
                .post(progressRequestBody)
                .build();

        session.errorMessage = "";
        // Same failure and reply handling as the other modes, but the parsed JSON goes to the
        // handler passed in.
        ZoomManagedSession.httpClient().newCall(enrollRequest).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.NETWORK_ERROR;
                callback.cancel();
            }
            public void onResponse(Call call, Response response) throws IOException {
                String responseString = response.body().string();
                response.body().close();

                try {
                    JSONObject responseJSON = new JSONObject(responseString);
                    enrollmentHandler.handleResponse(responseJSON);
                }
                catch(JSONException e) {
                    e.printStackTrace();
                    callback.cancel();
                    return;
                }
            }
        });
    }
}
