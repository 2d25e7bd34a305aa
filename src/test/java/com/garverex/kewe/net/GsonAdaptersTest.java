/*
 * Checks how Gson, set up with BooleanAsIntAdapter for both Boolean and boolean, reads the valid
 * flag of ValidateResponse from the JSON forms a server may send.
 */
package com.garverex.kewe.net;

import com.garverex.kewe.data.response.ValidateResponse;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The server's boolean forms, read as ApiModule registers BooleanAsIntAdapter. */
public class GsonAdaptersTest {
    private final Gson mGson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(Boolean.class, new BooleanAsIntAdapter())
            .registerTypeAdapter(boolean.class, new BooleanAsIntAdapter())
            .create();

    private boolean valid(String json) {
        return mGson.fromJson(json, ValidateResponse.class).valid;
    }

    @Test
    public void readsNumbersBooleansAndStrings() {
        assertTrue(valid("{\"valid\":1}"));
        assertFalse(valid("{\"valid\":0}"));
        assertTrue(valid("{\"valid\":true}"));
        // The string "TRUE" reads as true, but the string "1" reads as false, unlike the number 1.
        assertTrue(valid("{\"valid\":\"TRUE\"}"));
        assertFalse(valid("{\"valid\":\"1\"}"));
        // If the field is missing, valid stays false.
        assertFalse(valid("{}"));
    }
}
