/*
 * Join row placing one song at an indexed position within a playlist.
 */
package com.garverex.kewe.data.entity.music;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "music_playlist_songs")
public class PlaylistSong implements Serializable {

    @DatabaseField(id = true)
    public String id;
    @DatabaseField(foreign = true)
    public Playlist playlist;
    /**
     * ORMLite handles the linked Song itself, creating it alongside this row when needed and
     * loading its fields on read.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public Song song;
    @DatabaseField(index = true)
    public int position;

    /**
     * Playlist 5 and song 8 give "5_8", so a given pair always yields the same id.
     */
    public static String createId(int playlistId, int songId) {
        return playlistId + "_" + songId;
    }
}
