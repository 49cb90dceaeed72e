/*
 * Wraps the outcome of an ID scan, which is a status, a document type and the scan metrics.
 * Package code creates it, or it is rebuilt from a Parcel, and outside callers only read it. The
 * Parcel constructor reads the fields in the same order that writeToParcel writes them.
 */
package com.jalvolia.zoom.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class ZoomIDScanResult implements Parcelable {
    private ZoomIDScanStatus status;
    private ZoomIDType type;
    private ZoomIDScanMetrics metrics;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Status and type travel as Serializable objects and the metrics as a nested Parcelable,
        // so their reads must use the matching readSerializable and readParcelable calls.
        parcel.writeSerializable(this.status);
        parcel.writeSerializable(this.type);
        parcel.writeParcelable(this.metrics, 0);
    }

    private ZoomIDScanResult(Parcel parcel) {
        this.status = (ZoomIDScanStatus)parcel.readSerializable();
        this.type = (ZoomIDType)parcel.readSerializable();
        // Passing the metrics' class loader lets Android resolve the nested class's CREATOR while
        // unparceling.
        this.metrics = (ZoomIDScanMetrics)parcel.readParcelable(ZoomIDScanMetrics.class.getClassLoader());
    }

    ZoomIDScanResult(ZoomIDScanStatus status, ZoomIDType type, ZoomIDScanMetrics metrics) {
        this.status = status;
        this.type = type;
        this.metrics = metrics;
    }

    public ZoomIDScanStatus getZoomIDScanStatus() {
        return this.status;
    }

    public ZoomIDType getZoomIDType() {
        return this.type;
    }

    public ZoomIDScanMetrics getIDScanMetrics() {
        return this.metrics;
    }

    public static final Creator<ZoomIDScanResult> CREATOR = new Creator<ZoomIDScanResult>() {
        public final ZoomIDScanResult createFromParcel(Parcel parcel) {
            return new ZoomIDScanResult(parcel);
        }

        public final ZoomIDScanResult[] newArray(int size) {
            return new ZoomIDScanResult[size];
        }
    };
}
