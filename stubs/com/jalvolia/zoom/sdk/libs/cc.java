/*
 * Stand-in for the SDK's renamed copy of Gson's com.google.gson.reflect.TypeToken (also named
 * TypeToken in the code): a subclass captures its type argument, which is handed to the served
 * Gson.
 */
package com.jalvolia.zoom.sdk.libs;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class cc<T> {
    final Type type;

    protected cc() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    private cc(Type type) {
        this.type = type;
    }

    /** TypeToken.get(Class) */
    public static <T> cc<T> ˋ(Class<T> type) {
        return new cc<>(type);
    }
}
