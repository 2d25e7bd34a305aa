/*
 * Stores an album as an ORMLite row; its artists and songs are linked through AlbumArtist and
 * AlbumSong entries, held in lists that are not columns.
 */
package com.garverex.kewe.data.entity.music;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "music_albums")
public class Album implements Serializable {

    @DatabaseField(id = true)
    public int id;
    @DatabaseField
    public String name;
    @DatabaseField
    public String coverImage;
    @DatabaseField
    public boolean isSingle;
    @DatabaseField
    public boolean isAlbumSaved;
    public List<AlbumArtist> mainAct = new ArrayList<>();
    public List<AlbumSong> songs = new ArrayList<>();

    public int getId() {
        return id;
    }

    /**
     * Returns the artist name of the first entry in mainAct, in list order.
     */
    public String getMainActName() {
        return mainAct.iterator().next().artist.name;
    }

    public int getSongCount() {
        return songs != null ? songs.size() : 0;
    }

}
