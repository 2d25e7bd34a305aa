/*
 * Carries one gdprAccepted flag, which is false by default.
 */
package com.garverex.kewe.data.response;

public class TermsResponse {
    public boolean gdprAccepted;
}
