/*
 * Stand-in for React Native 0.20.1's com.facebook.react.bridge.WritableNativeArray (native setters in
 * "reactnativejni"): appends what is pushed to the Java list of NativeArray, numbers as doubles.
 */
package com.facebook.react.bridge;

public class WritableNativeArray extends ReadableNativeArray implements WritableArray {

    @Override
    public void pushNull() {
        items.add(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        items.add(value);
    }

    @Override
    public void pushDouble(double value) {
        items.add(value);
    }

    @Override
    public void pushInt(int value) {
        items.add((double) value);
    }

    @Override
    public void pushString(String value) {
        items.add(value);
    }

    @Override
    public void pushArray(WritableArray value) {
        items.add(value);
    }

    @Override
    public void pushMap(WritableMap value) {
        // Keeps any map; React Native asserts a WritableNativeMap or null.
        items.add(value);
    }
}
