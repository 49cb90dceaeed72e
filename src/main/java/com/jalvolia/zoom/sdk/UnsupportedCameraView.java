/*
 * Camera view for the unsupported-device path of AbstractCameraView: its constructor always throws
 * a RuntimeException whose message is built by decode, and isSupported returns false whenever it
 * returns. The overridden camera operations hold no camera or preview state, and getView yields
 * null. decode rebuilds text from the static chars table, steered by a four-int descriptor, an
 * optional ISO-8859-1 bit string and a reverse flag.
 */
package com.jalvolia.zoom.sdk;

import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.UnsupportedEncodingException;

final class UnsupportedCameraView extends AbstractCameraView {
    private static int counter;
    private static int index = 1;
    private static char[] chars = {};

    /**
     * Construction never completes, because the call below always throws, so callers must expect a
     * RuntimeException instead of a view.
     */
    UnsupportedCameraView() throws UnsupportedEncodingException {
        super();
        final String intern = decode(new int[] {}, "", true).intern();
        throw new RuntimeException(intern);
    }

    @Override
    public final void release() {
        final int next = counter + 85;
        index = next % 128;
        if (next % 2 == 0) {
            final Object o = null;
            o.hashCode();
        }
    }

    @Override
    public final View getView() {
        final int next = index + 35;
        counter = next % 128;
        if (next % 2 != 0) {
            final Object o = null;
            o.hashCode();
        }
        return null;
    }

    @Override
    protected final void onDetach() {
        counter = (index + 67) % 128;
    }

    /**
     * Every path that returns a value returns false, and AbstractCameraView.checkSupported also
     * treats any thrown Throwable as false.
     */
    static boolean isSupported() {
        index = (counter + 117) % 128;
        final int next = counter + 39;
        index = next % 128;
        if (next % 2 == 0) {
            final Object o = null;
            o.hashCode();
        }
        return false;
    }

    @Override
    final void takePicture(final Camera.PictureCallback pictureCallback) {
        final int next = counter + 109;
        index = next % 128;
        if (next % 2 == 0) {
            final Object[] array = null;
            int length = array.length;
        }
    }

    @Override
    final void setTorch(final boolean enabled) {
        final int next = index + 49;
        counter = next % 128;
        if (next % 2 != 0) {
            final Object[] array = null;
            int length = array.length;
        }
    }

    @Override
    final void startPreview() {
        index = (counter + 95) % 128;
    }

    @Override
    final void stopPreview() {
        counter = (index + 125) % 128;
    }

    @Override
    final void onTouch(final MotionEvent motionEvent, final ViewGroup viewGroup) {
        index = (counter + 91) % 128;
    }

    /**
     * array holds start, length, shift and rotation, in that order; when text is non-null it needs
     * at least length ISO-8859-1 bytes, one per output char.
     */
    private static String decode(final int[] array, String text, final boolean reverse) throws UnsupportedEncodingException {
        final byte[] bytes = (text != null) ? text.getBytes("ISO-8859-1") : null;
        final int start = array[0];
        final int arrayLength = array[1];
        final int shift = array[2];
        final int rotation = array[3];
        final char[] chars = UnsupportedCameraView.chars;
        final char[] source = new char[arrayLength];
        System.arraycopy(chars, start, source, 0, arrayLength);
        char[] decoded;
        if (bytes != null) {
            decoded = new char[arrayLength];
            final int next = index + 111;
            counter = next % 128;
            char c = '\0';
            // Each char becomes twice its source value, plus one when its byte is 1, minus the
            // previous decoded char. Example: source chars 5 and 7 with bytes 1 and 0 give 11,
            // then 14 - 11 = 3.
            for (int i = 0; i < arrayLength; ++i) {
                if (bytes[i] == 1) {
                    final int step = counter + 99;
                    index = step % 128;
                    decoded[i] = (char) ((source[i] << 1) + 1 - c);
                }
                else {
                    decoded[i] = (char) ((source[i] << 1) - c);
                }
                c = decoded[i];
            }
        }
        else {
            decoded = source;
        }
        // Rotates the chars left by rotation places, so rotation must not exceed the length; with
        // length 4 and rotation 1, a b c d becomes b c d a.
        if (rotation > 0) {
            final char[] rotated = new char[arrayLength];
            System.arraycopy(decoded, 0, rotated, 0, arrayLength);
            System.arraycopy(rotated, 0, decoded, arrayLength - rotation, rotation);
            System.arraycopy(rotated, rotation, decoded, 0, arrayLength - rotation);
        }
        char[] result;
        if (reverse) {
            result = new char[arrayLength];
            for (int j = 0; j < arrayLength; ++j) {
                result[j] = decoded[arrayLength - j - 1];
            }
        }
        else {
            result = decoded;
        }
        // Subtracts shift from every char, since array[2] holds the same value as shift.
        if (shift > 0) {
            for (int k = 0; k < arrayLength; ++k) {
                result[k] -= array[2];
            }
        }
        return new String(result);
    }
}
