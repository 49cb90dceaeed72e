/*
 * Stand-in for React Native 0.20.1's com.facebook.react.bridge.NativeMap, whose original loads the
 * native library "reactnativejni" and keeps its entries in C++. This one keeps them in a Java map.
 */
package com.facebook.react.bridge;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class NativeMap {
    final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public String toString() {
        // Java's {key=value} text, not React Native's JSON.
        return values.toString();
    }
}
