/*
 * Carries a face session's status, face metrics, attempt count and session id across an Intent as
 * a Parcelable. The SDK builds it with status and metrics, then fills the attempt count and id
 * through the package-private setters, while apps only read status, metrics and id. Every field
 * crosses the parcel in one fixed order.
 */
package com.jalvolia.zoom.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The outcome of a face session, returned to the app in the session activity's result Intent.
 */
public class ZoomSessionResult implements Parcelable {
    private ZoomSessionStatus status;
    private ZoomFaceBiometricMetrics metrics;
    /**
     * Has no getter, so this count only travels through the parcel.
     */
    private int attempts;
    private String sessionId;

    /**
     * Leaves attempts at 0 and sessionId null until the setters are called.
     */
    ZoomSessionResult(ZoomSessionStatus status, ZoomFaceBiometricMetrics metrics) {
        this.status = status;
        this.metrics = metrics;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (serializable status, parcelable
     * metrics, int, string); changing one side without the other misaligns every later field.
     */
    private ZoomSessionResult(Parcel parcel) {
        this.status = (ZoomSessionStatus)parcel.readSerializable();
        this.metrics = parcel.readParcelable(ZoomFaceBiometricMetrics.class.getClassLoader());
        this.attempts = parcel.readInt();
        this.sessionId = parcel.readString();
    }

    public ZoomSessionStatus getStatus() {
        return this.status;
    }

    public ZoomFaceBiometricMetrics getFaceMetrics() {
        return this.metrics;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    /** Sets the number of face attempts. */
    final void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    /** Sets the session id. */
    final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(this.status);
        // Writes metrics with flags 0 rather than the passed flags; a null metrics is written as a
        // null marker and reads back as null.
        parcel.writeParcelable(this.metrics, 0);
        parcel.writeInt(this.attempts);
        parcel.writeString(this.sessionId);
    }

    public static final Creator<ZoomSessionResult> CREATOR = new Creator<ZoomSessionResult>() {
        public final ZoomSessionResult createFromParcel(Parcel parcel) {
            return new ZoomSessionResult(parcel);
        }

        public final ZoomSessionResult[] newArray(int size) {
            return new ZoomSessionResult[size];
        }
    };
}
