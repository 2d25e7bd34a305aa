/*
 * List item wrapping one album; it keeps the identity-based isSame from Item.
 */
package com.garverex.kewe.data.item;

import com.garverex.kewe.data.entity.music.Album;

public class AlbumItem extends Item {

    public Album album;

    public AlbumItem(Album album) {
        this.album = album;
    }
}
