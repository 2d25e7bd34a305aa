/*
 * Holds one drawn stroke: its width, a color as a float array and its points as a float array.
 */
package com.garverex.kewe.data.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoryOverlayStroke implements Serializable {
    @SerializedName("strokeWidth")
    public float strokeWidth;

    public float[] color;

    public float[] points;
}
