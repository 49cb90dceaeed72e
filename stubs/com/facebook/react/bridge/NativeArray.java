/*
 * Stand-in for React Native 0.20.1's com.facebook.react.bridge.NativeArray, whose original loads the
 * native library "reactnativejni" and keeps its items in C++. This one keeps them in a Java list.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeArray {
    final List<Object> items = new ArrayList<>();

    @Override
    public String toString() {
        // Java's list text, not React Native's JSON.
        return items.toString();
    }
}
