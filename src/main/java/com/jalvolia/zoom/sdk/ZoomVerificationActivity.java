package com.jalvolia.zoom.sdk;

/**
 * The session activity for a verification: the same session as ZoomSessionActivity, whose result
 * Intent carries a ZoomVerificationResult under "zoomsdk.signup.sessionResult".
 */
public final class ZoomVerificationActivity extends ZoomSessionBaseActivity {
}
