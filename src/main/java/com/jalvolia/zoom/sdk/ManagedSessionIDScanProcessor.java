/*
 * Takes the ID scan result that ZoomSDK hands over while it waits, and either ends the step at
 * once or uploads the scan and decides the step from the server's JSON reply. A successful scan
 * that has its metrics is posted as JSON together with the enrollment identifier and the scan's
 * session id, while other statuses cancel immediately. The method stores the callback in a field
 * that the progress listener, the OkHttp callback and the reply handler all read, and the outcomes
 * set session.statusSubCode before answering that callback.
 */
package com.jalvolia.zoom.sdk;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a successful ID scan with the enrollment identifier and session id to the session's baseUrl +
 * "/id-check". It maps the JSON reply to succeed, retry or cancel, and records the outcome in
 * session.statusSubCode.
 */
final class ManagedSessionIDScanProcessor implements ZoomIDScanProcessor {

    /**
     * Filled on each call and read by the asynchronous listeners; most answers set it back to
     * null, so it mainly refers to a callback that is still waiting.
     */
    ZoomIDScanResultCallback callback;
    ZoomManagedSession session;
    private String enrollmentIdentifier;

    ManagedSessionIDScanProcessor(ZoomManagedSession session, String enrollmentIdentifier) {
        this.enrollmentIdentifier = enrollmentIdentifier;
        this.session = session;
    }

    /**
     * Runs the status checks on the calling thread; on success it only queues the upload and
     * returns, so the callback is answered later from the OkHttp callback thread.
     */
    @Override
    public final void processZoomIDScanResultWhileZoomWaits(ZoomIDScanResult result, ZoomIDScanResultCallback resultCallback) {
        // Stored before branching, so the session keeps the result whatever the status.
        session.setIDScanResult(result);
        callback = resultCallback;

        if (result.getZoomIDScanStatus() == ZoomIDScanStatus.SUCCESS) {
            // TIMEOUT is the starting sub-code for an upload, and a retry reply leaves it in place
            // because that branch sets no sub-code.
            session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.TIMEOUT;

            // Without metrics or the scan itself there is nothing to send, so the step ends as
            // INTERNAL_UNSUCCESS before any request is built.
            if (result.getIDScanMetrics() == null) {
                session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.INTERNAL_UNSUCCESS;
                resultCallback.cancel();
                callback = null;
                return;
            }
            if (result.getIDScanMetrics().getIDScan() == null) {
                session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.INTERNAL_UNSUCCESS;
                resultCallback.cancel();
                callback = null;
                return;
            }

            ResultHandler resultHandler = new ResultHandler() {
                @Override
                public void handleResult(JSONObject responseJSON) {
                    // Written to a static field before the reply is judged, so it is set whatever
                    // the outcome.
                    ZoomCustomization.overrideResultScreenSuccessMessage = "Your 3D Face Matched Your ID!";

                    try {
                        // Success needs meta.ok true, data.livenessStatus 0 and a nonzero
                        // data.matchLevel, so
                        // {"meta":{"ok":true},"data":{"livenessStatus":0,"matchLevel":2}}
                        // succeeds. If meta.ok is true but data is absent, getJSONObject throws
                        // and the catch cancels.
                        if (responseJSON.has("meta") && responseJSON.getJSONObject("meta").getBoolean("ok") && responseJSON.getJSONObject("data").getInt("livenessStatus") == 0 && responseJSON.getJSONObject("data").has("matchLevel") && responseJSON.getJSONObject("data").getInt("matchLevel") != 0) {
                            session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.COMPLETED_SUCCESSFULLY;
                            callback.succeed();
                        }
                        else {
                            // A reply without data or matchLevel goes on to the meta checks. A zero
                            // matchLevel always retries from the front side.
                            if ((responseJSON.has("data") && responseJSON.getJSONObject("data").has("matchLevel") && responseJSON.getJSONObject("data").getInt("livenessStatus") != 0) || (responseJSON.has("data") && responseJSON.getJSONObject("data").optInt("matchLevel", -1) == 0)) {
                                // For example {"data":{"livenessStatus":1,"matchLevel":3}} has no
                                // meta, fails the first test and retries here.
                                callback.retry(ZoomIDScanRetryMode.FRONT);
                            }
                            else if (responseJSON.has("meta") && responseJSON.getJSONObject("meta").getInt("code") != 200 && responseJSON.getJSONObject("meta").has("message")) {
                                // Only a non-200 meta code that carries a message is passed to the
                                // caller through errorMessage.
                                session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.CHECK_LATEST_JALVOLIA_API_RESPONSE_STRING;
                                // For example {"meta":{"ok":false,"code":400,"message":"m"}} lands
                                // here and exposes "m"; a meta without an ok key never gets this
                                // far, because getBoolean in the first test throws.
                                session.errorMessage = responseJSON.getJSONObject("meta").getString("message");
                                callback.cancel();
                            }
                            else {
                                // Anything else, such as meta code 200 with ok false, cancels as
                                // INTERNAL_UNSUCCESS.
                                session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.INTERNAL_UNSUCCESS;
                                callback.cancel();
                            }
                        }
                        callback = null; // Erase the reference.
                    } catch (org.json.JSONException e) {
                        // A missing key read with getInt, getBoolean or getJSONObject lands here
                        // and cancels without setting a sub-code of its own.
                        e.printStackTrace();
                        callback.cancel();
                        callback = null;
                        return;
                    }
                }
            };

            // Send the ID scan to the server.
            String idScanBase64 = result.getIDScanMetrics().getIDScanBase64();
            String sessionId = result.getIDScanMetrics().getSessionId();
            JSONObject postData = new JSONObject();
            try {
                postData.put("enrollmentIdentifier", enrollmentIdentifier);
                postData.put("idScan", idScanBase64);
                postData.put("sessionId", sessionId);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.cancel();
            }

            // The body is serialized once, and the wrapper below reports bytes as they are
            // written.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postData.toString());

            ProgressRequestBody countingRequestBody = new ProgressRequestBody(requestBody, new ProgressRequestBody.ProgressListener() {
                @Override
                public void onProgress(long bytesWritten, long totalBytes) {
                    // Reports a fraction of the upload, so 512 of 2048 bytes written gives 0.25.
                    callback.uploadProgress((float)bytesWritten / (float)totalBytes);
                }
            });

            // The license key comes from the session, and the User-Agent is built from the scan's
            // session id.
            Request postRequest = new Request.Builder()
                    .header("Content-Type", "application/json")
                    .header("X-Device-License-Key", session.licenseKey)
                    .header("User-Agent", ZoomSDK.createZoomAPIUserAgentString(sessionId))
                    .url(session.baseUrl + "/id-check")
                    .post(countingRequestBody)
                    .build();

            // Cleared before sending so that only this reply can leave a message here; only the
            // meta error branch writes it again.
            session.errorMessage = "";

            // enqueue returns at once and runs one of the two methods below on an OkHttp worker
            // thread.
            ZoomManagedSession.httpClient().newCall(postRequest).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    // Transport failures such as a lost connection end as NETWORK_ERROR.
                    session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.NETWORK_ERROR;
                    callback.cancel();
                }

                // Parse the response and hand it to the result handler.
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The HTTP status code is not checked; the whole body is read and only its
                    // JSON decides the outcome, so a body that is not JSON throws and cancels.
                    String responseString = response.body().string();
                    response.body().close();

                    try {
                        JSONObject responseJSON = new JSONObject(responseString);
                        resultHandler.handleResult(responseJSON);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        callback.cancel();
                        return;
                    }
                }
            });
        }

        // Any non-Success status means that we cannot do a 3D-2D ID Check, so cancel out.
        else if (result.getZoomIDScanStatus() == ZoomIDScanStatus.CONTEXT_SWITCH) {
            // Context switch, timeout, user cancel and scan failure each map to their own sub-code
            // and cancel.
            session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.CONTEXT_SWITCH;
            callback.cancel();
            callback = null;
        }
        else if (result.getZoomIDScanStatus() == ZoomIDScanStatus.TIMED_OUT) {
            session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.TIMEOUT;
            callback.cancel();
            callback = null;
        } else if (result.getZoomIDScanStatus() == ZoomIDScanStatus.USER_CANCELED) {
            session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.USER_CANCELED;
            callback.cancel();
            callback = null;
        } else if (result.getZoomIDScanStatus() == ZoomIDScanStatus.UNSUCCESS) {
            session.statusSubCode = ZoomManagedSession.ZoomManagedSessionStatusSubCode.INTERNAL_UNSUCCESS;
            callback.cancel();
            callback = null;
        } else {
            // Any other status cancels without touching statusSubCode.
            callback.cancel();
            callback = null;
        }
    }

    /**
     * Holds the reply decision in one method, so the OkHttp callback only parses the body and
     * passes it on.
     */
    abstract class ResultHandler {
        public abstract void handleResult(JSONObject responseJSON);
    }
}
