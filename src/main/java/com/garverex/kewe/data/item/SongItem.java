/*
 * List item wrapping one song; it keeps the identity-based isSame from Item.
 */
package com.garverex.kewe.data.item;

import com.garverex.kewe.data.entity.music.Song;

public class SongItem extends Item {

    public Song song;

    public SongItem(Song song) {
        this.song = song;
    }

}
