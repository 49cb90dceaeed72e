package com.jalvolia.zoom.sdk;

import com.jalvolia.zoom.sdk.libs.TypeToken;

import java.util.ArrayList;

/**
 * Type token for a list of strings.
 */
public final class StringListResult extends TypeToken<ArrayList<String>> {
}
