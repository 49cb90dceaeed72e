/*
 * Passes the SDK version, app package name, app token and device model to the native layer as
 * key-value pairs.
 */
package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.os.Build;

final class NativeConfigRunnable implements Runnable {

    private Context context;

    NativeConfigRunnable(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        ZoomNative.l("fnkey_ZOOMSDK_VERSION", ZoomSDK.version());
        ZoomNative.l("fnkey_ZOOMSDK_CLIENT_PACKAGE", context.getPackageName());

        // ZoomNative.init schedules this only when appToken is non-null.
        ZoomNative.l("fnkey_ZOOMSDK_CLIENT_APPTOKEN", AppConfig.appToken);
        ZoomNative.l("fnkey_ZOOMSDK_DEVICEMODEL", Build.MODEL);
    }
}
