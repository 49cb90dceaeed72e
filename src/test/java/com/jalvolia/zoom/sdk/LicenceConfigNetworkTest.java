/*
 * Round-trips the SDK's licence-server models through Gson. A sample auth reply is parsed into
 * AuthResponse, its config is written out and read back as AuthConfig, and an EncryptedPayload is
 * serialized and parsed again, checking that the fields survive each step.
 */
package com.jalvolia.zoom.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The licence server's answer and the stored settings go through the SDK's generated adapters. */
@RunWith(RobolectricTestRunner.class)
public class LicenceConfigNetworkTest {
    @Test
    public void authAnswerIsReadAndSettingsSurviveTheirStoredForm() {
        // The key named unknown has no matching field and Gson skips it, so parsing must still
        // succeed when the reply carries extra keys.
        String body = "{\"result\":{\"success\":true,\"errorCode\":0,\"status\":\"ok\"},"
                + "\"config\":{\"url\":\"events.example\",\"maxRetries\":3,\"timeoutMs\":2,\"cached\":true,\"limit\":4,\"unknown\":[1]}}";
        ZoomAuthClient.AuthResponse answer = new Gson().fromJson(body, ZoomAuthClient.AuthResponse.class);
        assertTrue(answer.result.success);
        assertEquals("ok", answer.result.status);
        assertEquals("events.example", answer.config.url);
        assertEquals(3, answer.config.maxRetries.intValue());
        assertEquals(2, answer.config.timeoutMs.intValue());
        assertTrue(answer.config.cached);

        // Code stores the settings as JSON and reads them back the same way.
        Gson gson = new Gson();
        // Serializing with the runtime class means any fields a subclass of AuthConfig adds would
        // also be written.
        String stored = gson.toJson(answer.config, answer.config.getClass());
        ZoomAuthClient.AuthConfig back = gson.fromJson(stored, ZoomAuthClient.AuthConfig.class);
        assertEquals(4, back.limit.intValue());
        assertEquals("events.example", back.url);
        assertTrue(back.cached);

        // The session report keeps its tag list.
        EncryptedPayload payload = new EncryptedPayload("n", new ArrayList<>(Arrays.asList("a", "b")), "v", "", "t", "s");
        // Only the tags and signature are checked after the round trip, and the tag list must come
        // back equal and in order.
        EncryptedPayload copy = gson.fromJson(gson.toJson(payload, EncryptedPayload.class), EncryptedPayload.class);
        assertEquals(Arrays.asList("a", "b"), copy.tags);
        assertEquals("s", copy.signature);
    }
}
