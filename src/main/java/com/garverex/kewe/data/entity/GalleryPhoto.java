/*
 * Holds one media-store item with its thumbnail and path, and builds its content URI.
 */
package com.garverex.kewe.data.entity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

public class GalleryPhoto {

    public long id;
    public Bitmap thumbnail;
    public String path;
    public boolean video;
    public int duration;

    /**
     * Picks the video or the image external content URI by the video flag and appends the id, so
     * id 57 gives that base URI ending in "/57".
     */
    public Uri getUri() {
        return video ?
                Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + id) :
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
    }

}
