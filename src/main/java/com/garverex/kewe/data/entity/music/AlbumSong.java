/*
 * Join row placing one song at an indexed position within an album, both stored as foreign ids.
 */
package com.garverex.kewe.data.entity.music;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "music_album_songs")
public class AlbumSong implements Serializable {

    @DatabaseField(id = true)
    public String id;
    @DatabaseField(foreign = true)
    public Album album;
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public Song song;
    @DatabaseField(index = true)
    public int position;

    /**
     * Joins the two ids with an underscore, so album 12 and song 34 give "12_34"; each pair yields
     * one id.
     */
    public static String createId(int albumId, int songId) {
        return albumId + "_" + songId;
    }
}
