/*
 * Converts a record of five strings and one string list to JSON bytes and back with Gson. toBytes
 * serializes the object with a Gson that keeps nulls, and encodes the text with a charset name
 * built by decodeString; fromBytes decodes the bytes with the same name and parses them into this
 * class. writeTo and readFields stream the fields directly: writeTo names each key through a
 * FieldNameWriter by a number, while readFields turns each key into a number through a
 * FieldNameReader and readField dispatches on it. Two static counters, shared by all instances and
 * kept between 0 and 127, are advanced by several methods.
 */
package com.jalvolia.zoom.sdk;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonNull;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.internal.Primitives;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.jalvolia.zoom.sdk.libs.CharPairCipher;
import com.jalvolia.zoom.sdk.libs.FieldNameReader;
import com.jalvolia.zoom.sdk.libs.FieldNameWriter;
import com.jalvolia.zoom.sdk.libs.GeneratedAdapters;

import java.util.ArrayList;

@JsonAdapter(GeneratedAdapters.Factory.class)
public class EncryptedPayload implements ZoomEncryptStrings {
    String name;
    /**
     * Tags are written and read through the adapter for the StringListResult type token, not as a
     * plain value like the other five fields.
     */
    ArrayList<String> tags;
    String value;
    String hash;
    String token;
    String signature;

    /**
     * Stores each argument as given, so the tags list is the caller's own list, and later changes
     * to it show up in the next serialization.
     */
    EncryptedPayload(String name, ArrayList<String> tags, String value, String hash, String token, String signature) {
        this.name = name;
        this.tags = tags;
        this.value = value;
        this.hash = hash;
        this.token = token;
        this.signature = signature;
    }

    final byte[] toBytes() throws Exception {
        String json;
        // serializeNulls makes the writer keep a key whose value is null; without it, JsonWriter
        // drops the pending name when value(null) follows, so null fields would vanish from the
        // output.
        Gson gson = new GsonBuilder().serializeNulls().create();
        if (29 != 29) {
            int i = stepCounter + 5;
            stepIndex = i % 128;
            if (i % 2 == 0) {
                json = gson.toJson(JsonNull.INSTANCE);
            } else {
                json = gson.toJson(JsonNull.INSTANCE);
                ((Object[]) null).hashCode();
            }
            int i2 = stepIndex + 121;
            stepCounter = i2 % 128;
        } else {
            // Passing getClass() makes Gson pick the adapter for the runtime type, so a subclass
            // is serialized as itself.
            json = gson.toJson(this, getClass());
        }
        // The charset name comes from decodeString, and getBytes throws
        // UnsupportedEncodingException for an unknown name, which the throws clause lets through.
        return json.getBytes(decodeString("\ua5fd\uc55e\uc407\u3d28\uce4c\ub613").intern());
    }

    static EncryptedPayload fromBytes(byte[] bytes) throws Exception {
        // The whole array is decoded with the same charset name as toBytes, so bytes from toBytes
        // round-trip; for an empty array, Gson's fromJson on an empty string returns null.
        Object parsed = new GsonBuilder().serializeNulls().create()
                .fromJson(new String(bytes, 0, bytes.length, decodeString("\ua5fd\uc55e\uc407\u3d28\uce4c\ub613").intern()), EncryptedPayload.class);
        // Primitives.wrap returns a class that is not primitive unchanged, so this is a plain
        // cast, and a null result stays null.
        EncryptedPayload payload = Primitives.wrap(EncryptedPayload.class).cast(parsed);
        int i = stepCounter + 19;
        stepIndex = i % 128;
        if ((i % 2 != 0 ? 'P' : 'c') == 'P') {
            int zero = 50 / 0;
        }
        return payload;
    }

    /**
     * Writes name, tags, value, hash, token and signature in that order. The numbers passed to
     * fieldNames pick each key; readField receives its own, different numbers from the reader, so
     * the two sides do not share a table.
     */
    public final void writeTo(Gson gson, JsonWriter jsonWriter, FieldNameWriter fieldNames) {
        try {
            // Fields are never identical to this object, so every field is written, nulls included.
            char c = (Object) this != this.name ? 'R' : ',';
            // The try wraps the IOException that any JsonWriter call may throw, and the catch
            // rethrows it unchecked through sneakyThrow.
            jsonWriter.beginObject();
            if (c != ',') {
                int i = stepIndex + 11;
                stepCounter = i % 128;
                if (!(i % 2 != 0)) {
                    // Key numbers used on this side are 14 name, 7 tags, 5 hash, 23 value, 9 token
                    // and 11 signature.
                    fieldNames.writeName(jsonWriter, 14);
                    jsonWriter.value(this.name);
                } else {
                    fieldNames.writeName(jsonWriter, 14);
                    jsonWriter.value(this.name);
                }
            }
            if ((Object) this != this.tags) {
                fieldNames.writeName(jsonWriter, 7);
                // adapterFor gets both the type token and the runtime list, so the writing adapter
                // can depend on the actual tags value, including null.
                GeneratedAdapters.adapterFor(gson, new StringListResult(), this.tags).write(jsonWriter, this.tags);
                int i2 = stepCounter + 103;
                stepIndex = i2 % 128;
            }
            if ((Object) this != this.value) {
                fieldNames.writeName(jsonWriter, 23);
                jsonWriter.value(this.value);
            }
            if ((Object) this != this.hash) {
                fieldNames.writeName(jsonWriter, 5);
                jsonWriter.value(this.hash);
            }
            if ((Object) this != this.token) {
                fieldNames.writeName(jsonWriter, 9);
                jsonWriter.value(this.token);
            }
            if ((Object) this != this.signature) {
                fieldNames.writeName(jsonWriter, 11);
                jsonWriter.value(this.signature);
            }
            // Closes the object opened by beginObject; the writer throws if the two calls do not
            // pair up.
            jsonWriter.endObject();
            int i3 = stepIndex + 13;
            stepCounter = i3 % 128;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * The four keys are passed unchanged to CharPairCipher.decode for every pair, so every encoded
     * string uses the same key set.
     */
    private static char keyA = '\u5b9f';
    private static char keyB = '\ue22a';
    private static char keyC = '\u9708';
    private static char keyD = '\u4e3d';

    // Decodes an obfuscated string constant two characters at a time; the first decoded char holds the length.
    private static String decodeString(String encoded) {
        // The input must have an even length, since each pass reads toDecrypt[i + 1]; an odd
        // length throws ArrayIndexOutOfBoundsException on the last pair.
        char[] toDecrypt = encoded.toCharArray();
        int seed = stepCounter + 35;
        stepIndex = seed % 128;
        char[] decrypted = new char[toDecrypt.length];
        char[] workingCharBuffer = new char[2];

        for (int i = 0; i < toDecrypt.length; i += 2) {
            int step = stepIndex + 49;
            stepCounter = step % 128;
            workingCharBuffer[0] = toDecrypt[i];
            workingCharBuffer[1] = toDecrypt[i + 1];
            // The pair is decoded in the two-char buffer, and the results are read back from that
            // same buffer into the output array.
            CharPairCipher.decode(workingCharBuffer, keyA, keyB, keyC, keyD);
            decrypted[i] = workingCharBuffer[0];
            decrypted[i + 1] = workingCharBuffer[1];
        }
        // The result is decrypted[0] chars starting at index 1; for a six-char input, a length
        // char above 5 makes the String constructor throw StringIndexOutOfBoundsException.
        return new String(decrypted, 1, decrypted[0]);
    }

    /**
     * Both counters start non-negative and are only ever set to a non-negative sum modulo 128, so
     * they stay between 0 and 127.
     */
    private static int stepCounter = 1;
    private static int stepIndex = 0;

    /**
     * nameIndex is the field's index from the name reader. A JSON null sets the field to null and
     * is consumed so the reader advances. A boolean is stored as "true" or "false", and any other
     * token is read as a string.
     */
    private void readField(Gson gson, JsonReader jsonReader, int nameIndex) {
        try {
            JsonToken nextToken = jsonReader.peek();
            // c is 20 exactly when the next token is JSON null; every branch below tests it to
            // choose between nextNull and reading a value.
            char c = nextToken != JsonToken.NULL ? 'H' : 20;
            // Key numbers used on this side are 0 token, 11 hash, 22 value, 24 name, 2 tags and 3
            // signature.
            if (nameIndex == 0) {
                if (c != 20) {
                    int i = stepCounter + 27;
                    stepIndex = i % 128;
                    if (i % 2 != 0) {
                        jsonReader.peek();
                        ((Object[]) null).hashCode();
                    }
                    if (jsonReader.peek() != JsonToken.BOOLEAN) {
                        // nextString also accepts a number token and returns its text, but an
                        // object or array here throws IllegalStateException, which is rethrown
                        // unchecked.
                        this.token = jsonReader.nextString();
                        return;
                    }
                    this.token = Boolean.toString(jsonReader.nextBoolean());
                    return;
                }
                this.token = null;
                jsonReader.nextNull();
                return;
            }
            if (nameIndex == 11) {
                if (c != 20) {
                    if (jsonReader.peek() != JsonToken.BOOLEAN) {
                        this.hash = jsonReader.nextString();
                        return;
                    }
                    this.hash = Boolean.toString(jsonReader.nextBoolean());
                    int i = stepCounter + 93;
                    stepIndex = i % 128;
                    if (i % 2 != 0) {
                        ((Object[]) null).hashCode();
                    }
                    return;
                }
                this.hash = null;
                jsonReader.nextNull();
                return;
            }
            if (nameIndex == 22) {
                if (c != 20) {
                    int i = stepCounter + 29;
                    stepIndex = i % 128;
                    if (jsonReader.peek() != JsonToken.BOOLEAN) {
                        int i2 = stepCounter + 75;
                        stepIndex = i2 % 128;
                        this.value = jsonReader.nextString();
                        return;
                    }
                    this.value = Boolean.toString(jsonReader.nextBoolean());
                    return;
                }
                this.value = null;
                jsonReader.nextNull();
                int i3 = stepCounter + 29;
                stepIndex = i3 % 128;
                if (i3 % 2 != 0) {
                    ((Object[]) null).hashCode();
                }
                return;
            }
            if (nameIndex == 24) {
                if (c != 20) {
                    int i = stepIndex + 53;
                    stepCounter = i % 128;
                    if (i % 2 == 0) {
                        jsonReader.peek();
                        ((Object[]) null).hashCode();
                    }
                    if (jsonReader.peek() == JsonToken.BOOLEAN) {
                        this.name = Boolean.toString(jsonReader.nextBoolean());
                        return;
                    }
                    this.name = jsonReader.nextString();
                    int i2 = stepIndex + 17;
                    stepCounter = i2 % 128;
                    if (i2 % 2 == 0) {
                        int zero = 42 / 0;
                    }
                    return;
                }
                this.name = null;
                jsonReader.nextNull();
                return;
            }
            if (nameIndex == 2) {
                if (c != 20) {
                    // A non-null value is handed whole to the list adapter for the
                    // StringListResult token, which consumes the array itself.
                    this.tags = gson.getAdapter(new StringListResult()).read(jsonReader);
                    return;
                }
                this.tags = null;
                jsonReader.nextNull();
                return;
            }
            if (nameIndex == 3) {
                if (c == 20) {
                    this.signature = null;
                    jsonReader.nextNull();
                    return;
                }
                if (jsonReader.peek() != JsonToken.BOOLEAN) {
                    int i4 = stepCounter + 115;
                    stepIndex = i4 % 128;
                    this.signature = jsonReader.nextString();
                    return;
                }
                this.signature = Boolean.toString(jsonReader.nextBoolean());
                return;
            }
            // Unknown field: skip its value.
            jsonReader.skipValue();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Leaves all six fields null until readFields or a direct assignment fills them.
     */
    public EncryptedPayload() {
    }

    public final void readFields(Gson gson, JsonReader jsonReader, FieldNameReader fieldNames) {
        try {
            int i = stepIndex + 99;
            stepCounter = i % 128;
            boolean even = i % 2 == 0;
            // beginObject throws if the next token is not the start of an object, so the value
            // being read must be a JSON object.
            jsonReader.beginObject();
            if (even) {
                ((Object[]) null).hashCode();
            }
            int i2 = stepIndex + 91;
            stepCounter = i2 % 128;
            while (jsonReader.hasNext()) {
                int i4 = stepIndex + 103;
                stepCounter = i4 % 128;
                if (i4 % 2 == 0) {
                    readField(gson, jsonReader, fieldNames.nextNameIndex(jsonReader));
                    ((Object[]) null).hashCode();
                } else {
                    // nextNameIndex is evaluated as an argument before readField runs, so the key
                    // is resolved first and readField then sees only the value.
                    readField(gson, jsonReader, fieldNames.nextNameIndex(jsonReader));
                }
            }
            // endObject is reached once hasNext is false, which means every key-value pair in the
            // object has been consumed by readField.
            jsonReader.endObject();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable propagates unchanged; callers
        // write throw before the call only so the compiler treats that path as ending.
        throw (T) thrown;
    }
}
