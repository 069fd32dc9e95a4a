// Stand-in for the app's backend (local development and tests only): JSON reading and writing
// with Moshi, as plain Map / List / String / Number / Boolean values.
package com.alvanor.stub;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import java.io.IOException;

final class Json {
    private Json() {}

    /** serializeNulls: the app expects explicit nulls, e.g. "ride":null and "blockNumber":null. */
    private static final JsonAdapter<Object> ADAPTER =
            new Moshi.Builder().build().adapter(Object.class).serializeNulls();

    /** Parses JSON text; numbers come back as Double. Throws IllegalArgumentException if malformed. */
    static Object parse(String text) {
        try {
            return ADAPTER.fromJson(text);
        } catch (IOException | RuntimeException e) {
            throw new IllegalArgumentException("JSON inválido", e);
        }
    }

    static String write(Object value) {
        return ADAPTER.toJson(value);
    }
}
