package com.jalvolia.zoom.sdk;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Type token for a list of strings.
 */
public final class StringListResult extends TypeToken<ArrayList<String>> {
}
