/*
 * Holds the details of a feed post: its text, an embed link, a location, media paths, a type and
 * audience settings.
 */
package com.garverex.kewe.data.request;

import com.google.gson.annotations.SerializedName;

public class FeedDetails {
    public final static String POST_TO_KEWE_PRO = "kewe_pro";
    public final static String POST_TO_PUBLIC= "public";

    public String text;
    public String teasertext;
    public String embedShareLink;
    public String locationtext;
    public double lat;
    /**
     * Gson reads and writes this field under the JSON key "long", because long is a reserved word
     * and cannot be a Java field name.
     */
    @SerializedName("long")
    public double lon;

    public String thumbPath;
    public String imagePath;
    public String strokesPath;
    public String type;
    public String postTo;
    public String visible;
}
