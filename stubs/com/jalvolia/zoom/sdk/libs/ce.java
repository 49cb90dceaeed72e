/*
 * Stand-in for the SDK's renamed copy of Gson's com.google.gson.stream.JsonToken (also named
 * JsonToken in the code), with the served enum's constants.
 */
package com.jalvolia.zoom.sdk.libs;

public enum ce {
    BEGIN_ARRAY, END_ARRAY, BEGIN_OBJECT, END_OBJECT, NAME, STRING, NUMBER, BOOLEAN, NULL, END_DOCUMENT
}
