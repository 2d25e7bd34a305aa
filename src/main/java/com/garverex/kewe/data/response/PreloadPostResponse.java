/*
 * Carries three string paths: image, strokes and thumbnail.
 */
package com.garverex.kewe.data.response;

public class PreloadPostResponse {
    public String imagePath;
    public String strokesPath;
    public String thumbPath;
}
