/*
 * Join row linking a song to an artist at an indexed position; the artist's fields are loaded when
 * the row is read.
 */
package com.garverex.kewe.data.entity.music;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "music_song_artists")
public class SongArtist implements Serializable {

    @DatabaseField(id = true)
    public String id;
    @DatabaseField(foreign = true)
    public Song song;
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public Artist artist;
    @DatabaseField(index = true)
    public int position;

    /**
     * Song id comes first, so song 3 and artist 9 give "3_9", unlike the album and playlist ids
     * that put the container first.
     */
    public static String createId(int songId, int artistId) {
        return songId + "_" + artistId;
    }
}
