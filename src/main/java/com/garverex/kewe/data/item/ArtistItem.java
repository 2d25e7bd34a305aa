/*
 * List item wrapping one artist; it keeps the identity-based isSame from Item.
 */
package com.garverex.kewe.data.item;

import com.garverex.kewe.data.entity.music.Artist;

public class ArtistItem extends Item {

    public Artist artist;

    public ArtistItem(Artist artist) {
        this.artist = artist;
    }
}
