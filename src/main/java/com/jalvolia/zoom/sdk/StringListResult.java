package com.jalvolia.zoom.sdk;

import com.jalvolia.zoom.sdk.libs.cc;

import java.util.ArrayList;

/**
 * Type token for a list of strings.
 */
public final class StringListResult extends cc<ArrayList<String>> {
}
