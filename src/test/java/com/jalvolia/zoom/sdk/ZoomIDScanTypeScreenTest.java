/*
 * Runs a face part whose processor succeeds at once, so the session moves on to the ID scan, and
 * checks the screens that follow. First comes the choice of document type; once photo ID is
 * pressed, the capture button and the ID card frame appear. A second test checks that the ID-scan
 * processor gets one CAMERA_ERROR result and that the activity finishes. Processors and
 * customisation are static and are reset after each test.
 */
package com.jalvolia.zoom.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * After the face part, the ID scan begins with the choice of document; the capture controls come
 * once a type is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoomIDScanTypeScreenTest {
    /**
     * Filled by the ID-scan processor below, which never answers its callback, so each entry is a
     * result the test inspects as it was handed.
     */
    private final List<ZoomIDScanResult> idScanResults = new ArrayList<>();

    @After
    public void reset() {
        ZoomSDK.currentCustomization = new ZoomCustomization();
        ZoomSessionActivity.setProcessors(null, null);
    }

    /** A face part that succeeds, followed by the ID scan, whose results are kept. */
    private ZoomSessionActivity idScanAfterFace() throws Exception {
        ZoomSessionActivity.setProcessors(new ZoomFaceMapProcessor() {
            @Override
            public void processZoomSessionResultWhileZoomWaits(ZoomSessionResult result, ZoomFaceMapResultCallback callback) {
                // Succeeding at once ends the face part with nothing uploaded, and the session
                // goes on to the ID scan.
                callback.succeed();
            }
        }, new ZoomIDScanProcessor() {
            @Override
            public void processZoomIDScanResultWhileZoomWaits(ZoomIDScanResult result, ZoomIDScanResultCallback callback) {
                idScanResults.add(result);
            }
        });
        ZoomSessionActivity session = SessionBehindStops.afterFaceCapture();
        // Three seconds of looper time let the change from the face part to the ID-scan screens
        // finish.
        SessionBehindStops.idle(3000);
        return session;
    }

    @Test
    public void choosingPhotoIdShowsTheCaptureControlsAndTheIdCardFrame() throws Exception {
        ZoomSessionActivity session = idScanAfterFace();

        assertTrue(session.findViewById(R.id.photoIdButton).isShown());
        assertTrue(session.findViewById(R.id.passportButton).isShown());
        // Before a type is chosen, only the two type buttons show and the capture interface stays
        // hidden.
        assertFalse(session.findViewById(R.id.idScanInterfaceLayout).isShown());

        SessionBehindStops.press(session.findViewById(R.id.photoIdButton));
        // idle(0) runs what the press posted without moving the clock.
        SessionBehindStops.idle(0);

        assertTrue(session.findViewById(R.id.takePictureButton).isShown());
        ImageView frame = session.findViewById(R.id.idCaptureRectangle);
        assertTrue(frame.isShown());
        // The frame's drawable is checked by the resource id it was created from, as recorded by
        // Robolectric's drawable shadow.
        assertEquals(R.drawable.zoom_id_card_frame, shadowOf(frame.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anIdCameraThatCannotOpenEndsTheIdScanWithACameraError() throws Exception {
        // Here the ID camera cannot open: its set-up reads hidden strings.
        ZoomSessionActivity session = idScanAfterFace();

        assertEquals(1, idScanResults.size());
        assertEquals(ZoomIDScanStatus.CAMERA_ERROR, idScanResults.get(0).getZoomIDScanStatus());
        assertTrue(session.isFinishing());
    }
}
