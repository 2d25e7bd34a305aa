/*
 * Carries one background image URL string.
 */
package com.garverex.kewe.data.response;

public class ProUploadBackgroundResponse {
    public String backgroundImageUrl;
}
