/*
 * Holds share and activity ids plus image and thumbnail paths; the SerializedName tags repeat the
 * field names, so the JSON keys stay exactly as written.
 */
package com.garverex.kewe.data.response;

import com.google.gson.annotations.SerializedName;

public class CreatePostResponse {
    public String shareId;
    public String activityId;
    @SerializedName("imagePath")
    public String imagePath;

    @SerializedName("thumbPath")
    public String thumbPath;
}
