/*
 * Stand-in for React Native 0.20.1's com.facebook.react.bridge.ReadableNativeMap (native getters in
 * "reactnativejni"): reads the entries that NativeMap holds in Java. As in React Native, a key that is
 * absent throws NoSuchKeyException, a null value reads as null, and numbers are doubles.
 */
package com.facebook.react.bridge;

import java.util.Iterator;

public class ReadableNativeMap extends NativeMap implements ReadableMap {

    private Object get(String name) {
        if (!values.containsKey(name)) {
            throw new NoSuchKeyException(name);
        }
        return values.get(name);
    }

    @Override
    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    @Override
    public boolean isNull(String name) {
        return get(name) == null;
    }

    @Override
    public boolean getBoolean(String name) {
        // These getters throw ClassCastException on a mismatched type; React Native throws
        // UnexpectedNativeTypeException.
        return (Boolean) get(name);
    }

    @Override
    public double getDouble(String name) {
        return (Double) get(name);
    }

    @Override
    public int getInt(String name) {
        return ((Double) get(name)).intValue();
    }

    @Override
    public String getString(String name) {
        return (String) get(name);
    }

    @Override
    public ReadableArray getArray(String name) {
        return (ReadableArray) get(name);
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) get(name);
    }

    @Override
    public ReadableType getType(String name) {
        return ReadableNativeArray.typeOf(get(name));
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> keys = values.keySet().iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }
}
