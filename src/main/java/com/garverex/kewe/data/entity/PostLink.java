/*
 * Holds an embedded link (video, sound or web page) attached to a post, stored in "post_links"
 * keyed by activityId. getHeight picks the on-screen height for the embed from its content type, a
 * fixed height or its aspect ratio.
 */
package com.garverex.kewe.data.entity;

import android.util.DisplayMetrics;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.garverex.kewe.util.Utils;

import java.io.Serializable;

@DatabaseTable(tableName = "post_links")
public class PostLink implements Serializable {
    @DatabaseField(id = true)
    public String activityId;

    @DatabaseField
    public String url;

    @DatabaseField
    public String embedLink;

    @DatabaseField
    public String embedHtml;

    @DatabaseField
    public String title;

    @DatabaseField
    public String subtitle;

    @DatabaseField
    public String serviceThumbImage;

    @DatabaseField
    public ServiceType service;

    @DatabaseField
    public ContentType linkType;

    /**
     * Height divided by width; getHeight multiplies the view width by it.
     */
    @DatabaseField
    public float aspectRatio;

    @DatabaseField
    public String thumbUrl;

    @DatabaseField
    public String channel;

    @DatabaseField
    public int duration;

    /**
     * Height in dp; zero or less means "use aspectRatio".
     */
    @DatabaseField
    public int height;

    public boolean isAudio() {
        return linkType == ContentType.sound;
    }

    /**
     * Sound links always get 120 dp, then a positive height is converted from dp, else width times
     * aspectRatio is truncated: width 1080 with ratio 0.5625 gives 607.
     */
    public int getHeight(int width, DisplayMetrics metrics) {
        if (linkType == ContentType.sound) {
            return Utils.convertDipToPx(120, metrics);
        } else if (height > 0) {
            return Utils.convertDipToPx(height, metrics);
        }
        return (int) (width * aspectRatio);
    }

    public enum ContentType {
        video, sound, weblink
    }

    public enum ServiceType {
        youtube, vimeo, soundcloud, mixcloud
    }
}
