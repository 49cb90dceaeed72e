/*
 * Wraps one ZoomSessionResult so a verification outcome can travel as its own Parcelable.
 * writeToParcel nests the session result and CREATOR unwraps it with that class's loader, so the
 * field order is left entirely to ZoomSessionResult.
 */
package com.jalvolia.zoom.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The outcome of a verification session (ZoomVerificationActivity): its session result.
 */
public final class ZoomVerificationResult implements Parcelable {
    private final ZoomSessionResult sessionResult;

    ZoomVerificationResult(ZoomSessionResult sessionResult) {
        this.sessionResult = sessionResult;
    }

    public ZoomSessionResult getSessionResult() {
        return this.sessionResult;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Passes the caller's flags down, unlike ZoomSessionResult, which writes its metrics with
        // 0.
        parcel.writeParcelable(this.sessionResult, flags);
    }

    public static final Creator<ZoomVerificationResult> CREATOR = new Creator<ZoomVerificationResult>() {
        public final ZoomVerificationResult createFromParcel(Parcel parcel) {
            // A null session result written by writeToParcel reads back as null here.
            return new ZoomVerificationResult((ZoomSessionResult) parcel.readParcelable(ZoomSessionResult.class.getClassLoader()));
        }

        public final ZoomVerificationResult[] newArray(int size) {
            return new ZoomVerificationResult[size];
        }
    };
}
