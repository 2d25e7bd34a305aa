/*
 * Holds a post's text, its location and a list of photo tags.
 */
package com.garverex.kewe.data.request;

import com.google.gson.annotations.SerializedName;
import com.garverex.kewe.data.entity.PhotoTag;

import java.util.List;

public class PostBody {
    public String text;
    public String locationtext;
    public double lat;
    /**
     * Gson maps this field to the JSON key "long", a reserved word in Java.
     */
    @SerializedName("long")
    public double lon;

    public List<PhotoTag> tags;
}
