/*
 * Describes one story item, an image or video, together with its author, overlays and viewers.
 * getContent and getThumbnail prefer a local file path when that file exists and fall back to the
 * remote URL otherwise. Fields without DatabaseField (overlays, sound, views, viewCount) are not
 * persisted.
 */
package com.garverex.kewe.data.entity;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Story implements Serializable {

    public enum Type {image, video}

    @DatabaseField(id = true)
    public String id;

    @DatabaseField(foreign = true)
    public StoryUser user;

    @DatabaseField
    public String drawingImage;

    /**
     * Local copy of drawingImage; nothing in this class reads it.
     */
    @DatabaseField
    public String drawingImagePath;

    @DatabaseField
    public Type type;

    @DatabaseField
    public String url;

    @DatabaseField
    public String videoThumbUrl;

    @DatabaseField
    public String videoThumbPath;

    @DatabaseField
    public String path;

    public List<StoryOverlay> overlays = new ArrayList<>();

    public boolean sound;

    @DatabaseField
    public boolean following;

    public List<StoryUser> views = new ArrayList<>();

    @DatabaseField
    public Date createdAt;

    /**
     * Stored flags for a story still being uploaded and for one whose upload failed.
     */
    @DatabaseField
    public boolean pending;

    @DatabaseField
    public boolean failed;

    /**
     * Not used by getViewCount, which counts the views list instead.
     */
    public int viewCount;

    @DatabaseField
    public boolean viewed;

    /**
     * For videos, returns the local thumbnail path if it exists, else videoThumbUrl; for images
     * the content itself is the thumbnail.
     */
    public String getThumbnail() {
        if (type == Type.video) {
            return !TextUtils.isEmpty(videoThumbPath) && new File(videoThumbPath).exists() ? videoThumbPath : videoThumbUrl;
        } else {
            return getContent();
        }
    }

    /**
     * An empty path or a file that no longer exists on disk gives url.
     */
    public String getContent() {
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return path;
        } else {
            return url;
        }
    }

    /**
     * Counts loaded viewer entries, so it is 0 until views is filled in.
     */
    public int getViewCount() {
        return views.size();
    }
}
