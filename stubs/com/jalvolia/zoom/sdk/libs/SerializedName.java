/*
 * Stand-in for the SDK's renamed copy of Gson's com.google.gson.annotations.SerializedName; the
 * ai stand-in names annotated fields by it.
 */
package com.jalvolia.zoom.sdk.libs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SerializedName {
    String value();
}
