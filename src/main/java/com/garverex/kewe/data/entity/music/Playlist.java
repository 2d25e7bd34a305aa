/*
 * Stores a playlist as an ORMLite row, with its songs held in memory as PlaylistSong join entries
 * rather than a column.
 */
package com.garverex.kewe.data.entity.music;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "music_playlists")
public class Playlist implements Serializable {

    /**
     * Name that isSongs checks to single out the playlist called Songs.
     */
    public static final String SONGS_PLAYLIST_NAME = "Songs";

    @DatabaseField(id = true)
    public int playlistId;
    @DatabaseField(index = true)
    public String playlistName;
    @DatabaseField
    public String playlistCreatorName;
    @DatabaseField
    public String playlistCreatorUsername;
    @DatabaseField
    public boolean isPublic;
    @DatabaseField
    public boolean isMyPlaylist;
    @DatabaseField
    public int followerCount;
    public List<PlaylistSong> songs = new ArrayList<>();

    public int getId() {
        return playlistId;
    }

    public int getSongCount() {
        return songs != null ? songs.size() : 0;
    }

    /**
     * Exact, case-sensitive comparison, so only a playlist named "Songs" matches and "songs" does
     * not.
     */
    public boolean isSongs() {
        return SONGS_PLAYLIST_NAME.equals(playlistName);
    }

}
