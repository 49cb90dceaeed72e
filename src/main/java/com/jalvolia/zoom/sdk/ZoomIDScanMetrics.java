/*
 * Carries the results of an ID scan across Android parcels: front and back images as ZoomImage
 * lists, the scan bytes and a session id. Package code fills it through the package constructor
 * and setters, and it can read the raw image lists back. Public getters return ARGB_8888 bitmaps,
 * the scan bytes raw or as Base64, and the session id. writeToParcel and the private Parcel
 * constructor pass the four fields through ObjectHolder in a fixed order.
 */
package com.jalvolia.zoom.sdk;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.util.ArrayList;

public final class ZoomIDScanMetrics implements Parcelable {
    private ArrayList<ZoomImage> frontImages;
    private ArrayList<ZoomImage> backImages;
    private byte[] idScan;
    private String sessionId;

    /**
     * Returns the stored list itself, or null if none was set, unlike getFrontImages, which always
     * returns a list.
     */
    final ArrayList<ZoomImage> getFrontZoomImages() {
        return this.frontImages;
    }

    final void setFrontZoomImages(ArrayList<ZoomImage> frontImages) {
        this.frontImages = frontImages;
    }

    final ArrayList<ZoomImage> getBackZoomImages() {
        return this.backImages;
    }

    final void setBackZoomImages(ArrayList<ZoomImage> backImages) {
        this.backImages = backImages;
    }

    final void setIDScan(byte[] idScan) {
        this.idScan = idScan;
    }

    final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public final ArrayList<Bitmap> getFrontImages() {
        // Each call turns every front image into a new ARGB_8888 bitmap; with no list set, the
        // result is empty.
        ArrayList<Bitmap> images = new ArrayList();
        if (this.frontImages != null) {
            for(int i=0;i<this.frontImages.size();i++) {
                images.add(this.frontImages.get(i).toArgbBitmap());
            }
        }
        return images;

    }

    public final ArrayList<Bitmap> getBackImages() {
        ArrayList<Bitmap> images = new ArrayList();

        if (this.backImages != null) {
            for(int i=0;i<this.backImages.size();i++) {
                images.add(this.backImages.get(i).toArgbBitmap());
            }
        }
        return images;
    }

    public final byte[] getIDScan() {
        // An unset scan gives an empty array instead of null.
        byte[] result = new byte[0];
        if (this.idScan != null) {
            result = this.idScan;
        }

        return result;
    }

    public final String getIDScanBase64() {
        byte[] result = new byte[0];
        if (this.idScan != null) {
            result = this.idScan;
        }

        // Flag 2 is Base64.NO_WRAP, so the encoded string holds no line breaks.
        return Base64.encodeToString(result, 2);
    }

    public final String getSessionId() {
        // Unlike the byte and image getters, this one returns null when no id was set.
        return this.sessionId;
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        // This write order must match the reads in the Parcel constructor: front, back, scan
        // bytes, session id.
        ObjectHolder.writeObject(this.frontImages, parcel);
        ObjectHolder.writeObject(this.backImages, parcel);
        ObjectHolder.writeObject(this.idScan, parcel);
        ObjectHolder.writeObject(this.sessionId, parcel);
    }

    private ZoomIDScanMetrics(Parcel parcel) {
        this.frontImages = (ArrayList)ObjectHolder.readObject(parcel);
        this.backImages = (ArrayList)ObjectHolder.readObject(parcel);
        this.idScan = (byte[])ObjectHolder.readObject(parcel);
        this.sessionId = (String)ObjectHolder.readObject(parcel);
    }

    ZoomIDScanMetrics() {
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<ZoomIDScanMetrics> CREATOR = new Creator<ZoomIDScanMetrics>() {
        public final ZoomIDScanMetrics createFromParcel(Parcel parcel) {
            return new ZoomIDScanMetrics(parcel);
        }

        public final ZoomIDScanMetrics[] newArray(int size) {
            return new ZoomIDScanMetrics[size];
        }
    };
}
