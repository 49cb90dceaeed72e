/*
 * Stand-in for React Native 0.20.1's com.facebook.react.bridge.ReadableNativeArray (native getters in
 * "reactnativejni"): reads the items that NativeArray holds in Java; numbers are doubles.
 */
package com.facebook.react.bridge;

public class ReadableNativeArray extends NativeArray implements ReadableArray {

    static ReadableType typeOf(Object value) {
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Double) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        } else if (value instanceof ReadableMap) {
            return ReadableType.Map;
        }
        return ReadableType.Array;
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public boolean isNull(int index) {
        return items.get(index) == null;
    }

    @Override
    public boolean getBoolean(int index) {
        // These getters throw ClassCastException on a mismatched type; React Native throws
        // UnexpectedNativeTypeException.
        return (Boolean) items.get(index);
    }

    @Override
    public double getDouble(int index) {
        return (Double) items.get(index);
    }

    @Override
    public int getInt(int index) {
        return ((Double) items.get(index)).intValue();
    }

    @Override
    public String getString(int index) {
        return (String) items.get(index);
    }

    @Override
    public ReadableArray getArray(int index) {
        return (ReadableArray) items.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) items.get(index);
    }

    @Override
    public ReadableType getType(int index) {
        return typeOf(items.get(index));
    }
}
