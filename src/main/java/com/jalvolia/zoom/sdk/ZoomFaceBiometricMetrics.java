/*
 * Carries face capture results across Android parcels: a face map byte array and three groups of
 * captured images held as ZoomImage objects. Package code fills the fields through the setters and
 * the package constructor. Public getters return the images as new Bitmap lists and the face map
 * as raw bytes or Base64. writeToParcel and the private Parcel constructor pass the four fields
 * through ObjectHolder in one fixed order, and both sides must keep that order in step.
 */
package com.jalvolia.zoom.sdk;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.util.ArrayList;

public final class ZoomFaceBiometricMetrics implements Parcelable {
    private ArrayList<ZoomImage> auditTrail;
    /**
     * Each inner list is one group of images; getAuditTrailHistory keeps this nesting when it
     * converts them.
     */
    private ArrayList<ArrayList<ZoomImage>> auditTrailHistory;
    private ArrayList<ZoomImage> timeBasedSessionImages;
    private byte[] faceMap;

    public final byte[] getFaceMap() {
        // A null face map yields an empty array rather than null, so this getter never returns
        // null.
        byte[] faceMap = new byte[0];
        byte[] stored = this.faceMap;
        if (stored != null) {
            faceMap = stored;
        }

        return faceMap;
    }

    public final String getFaceMapBase64() {
        byte[] faceMap = new byte[0];
        byte[] stored = this.faceMap;
        if (stored != null) {
            faceMap = stored;
        }

        // Flag 2 is Base64.NO_WRAP, so the string has no line breaks; an unset face map encodes
        // zero bytes.
        return Base64.encodeToString(faceMap, 2);
    }

    @Deprecated
    public final byte[] getZoomFacemap() {
        return this.getFaceMap();
    }

    public final ArrayList<ArrayList<Bitmap>> getAuditTrailHistory() {
        // Builds one Bitmap list per stored group, in the same order. For example, groups of 3 and
        // 2 images give two inner lists of 3 and 2 RGB_565 bitmaps. With no history set, the
        // result is an empty list.
        ArrayList history = new ArrayList();
        if (this.auditTrailHistory != null) {
            int i = 0;

            while(i < this.auditTrailHistory.size()) {
                ArrayList images = new ArrayList();
                int j = 0;

                while(j < ((ArrayList)this.auditTrailHistory.get(i)).size()) {
                    images.add(((ZoomImage)((ArrayList)this.auditTrailHistory.get(i)).get(j)).toRgb565Bitmap());
                    ++j;
                }

                history.add(images);
                ++i;
            }
        }

        return history;
    }

    public final ArrayList<Bitmap> getTimeBasedSessionImages() {
        ArrayList images = new ArrayList();
        if (this.timeBasedSessionImages != null) {
            for(int i = 0; i < this.timeBasedSessionImages.size(); ++i) {
                // Null entries stay null in the output, so each Bitmap keeps the same index as its
                // source image.
                if (this.timeBasedSessionImages.get(i) != null) {
                    images.add(((ZoomImage)this.timeBasedSessionImages.get(i)).toRgb565Bitmap());
                } else {
                    images.add((Object)null);
                }
            }
        }

        return images;
    }

    public final ArrayList<Bitmap> getAuditTrail() {
        ArrayList images = new ArrayList();
        if (this.auditTrail != null) {
            for(int i = 0; i < this.auditTrail.size(); ++i) {
                images.add(((ZoomImage)this.auditTrail.get(i)).toRgb565Bitmap());
            }
        }

        return images;
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        // This write order must match the reads in the Parcel constructor: audit trail, history,
        // session images, face map.
        ObjectHolder.writeObject(this.auditTrail, parcel);
        ObjectHolder.writeObject(this.auditTrailHistory, parcel);
        ObjectHolder.writeObject(this.timeBasedSessionImages, parcel);
        ObjectHolder.writeObject(this.faceMap, parcel);
    }

    private ZoomFaceBiometricMetrics(Parcel parcel) {
        // The casts assume the types that writeToParcel wrote, in the same order.
        this.auditTrail = (ArrayList)ObjectHolder.readObject(parcel);
        this.auditTrailHistory = (ArrayList)ObjectHolder.readObject(parcel);
        this.timeBasedSessionImages = (ArrayList)ObjectHolder.readObject(parcel);
        this.faceMap = (byte[])ObjectHolder.readObject(parcel);
    }

    final void setAuditTrail(ArrayList<ZoomImage> auditTrail) {
        this.auditTrail = auditTrail;
    }

    final void setAuditTrailHistory(ArrayList<ArrayList<ZoomImage>> auditTrailHistory) {
        this.auditTrailHistory = auditTrailHistory;
    }

    final void setTimeBasedSessionImages(ArrayList<ZoomImage> timeBasedSessionImages) {
        this.timeBasedSessionImages = timeBasedSessionImages;
    }

    final void setFaceMap(byte[] faceMap) {
        this.faceMap = faceMap;
    }

    /**
     * Starts with all fields null, and every public getter handles that by returning an empty
     * array, list or string.
     */
    ZoomFaceBiometricMetrics() {
    }

    /**
     * Android's Parcelable machinery looks up this static field named CREATOR to rebuild instances
     * from a Parcel.
     */
    public static final Creator<ZoomFaceBiometricMetrics> CREATOR = new Creator<ZoomFaceBiometricMetrics>() {
        public final ZoomFaceBiometricMetrics createFromParcel(Parcel parcel) {
            return new ZoomFaceBiometricMetrics(parcel);
        }

        public final ZoomFaceBiometricMetrics[] newArray(int size) {
            return new ZoomFaceBiometricMetrics[size];
        }
    };
}
