/*
 * Converts Gson JSON values to and from a Boolean. On write, null becomes a JSON null and any
 * other value becomes a JSON boolean. On read, the value is chosen by the token type that peek
 * reports.
 */
package com.garverex.kewe.net;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a boolean that may arrive as a JSON boolean, a number (non-zero is true)
 * or a string parsed with {@link Boolean#parseBoolean(String)}.
 */
public class BooleanAsIntAdapter extends TypeAdapter<Boolean> {
    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value.booleanValue());
        }
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        JsonToken peek = in.peek();
        switch (peek) {
            case BOOLEAN:
                return in.nextBoolean();
            case NUMBER:
                int n = in.nextInt();
                // Any non-zero int is true, so 2 and -1 both give true and only 0 gives false. A
                // fractional value such as 1.5 makes nextInt throw instead.
                return (n == 0) ? false : true;
            case STRING:
                // parseBoolean is true only for "true" in any letter case, so "1" and "yes" read
                // as false.
                return Boolean.parseBoolean(in.nextString());
            case NULL:
                in.nextNull();
                return null;
            default:
                // Arrays and objects reach this branch and fail.
                throw new IllegalStateException("Expected BOOLEAN or NUMBER or STRING but was " + peek);
        }
    }
}
