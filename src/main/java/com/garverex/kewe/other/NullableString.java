package com.garverex.kewe.other;

/**
 * A string field that is sent even when it holds null (NullableStringAdapter writes an explicit
 * JSON null), so the server can tell "clear this" from "not given".
 */
public class NullableString {

    private final String mValue;

    public NullableString(String value) {
        mValue = value;
    }

    @Override
    public String toString() {
        return mValue;
    }
}
