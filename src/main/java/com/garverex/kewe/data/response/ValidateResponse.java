/*
 * Carries one valid flag, which is false by default.
 */
package com.garverex.kewe.data.response;

public class ValidateResponse {
    public boolean valid;
}
