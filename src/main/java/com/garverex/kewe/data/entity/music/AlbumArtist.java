/*
 * Join row linking an album to one of its artists, with an indexed position for ordering.
 */
package com.garverex.kewe.data.entity.music;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "music_album_artists")
public class AlbumArtist implements Serializable {

    @DatabaseField(id = true)
    public String id;
    @DatabaseField(foreign = true)
    public Album album;
    /**
     * foreignAutoRefresh fills in the artist's fields when this row is read; album keeps only its
     * id.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public Artist artist;
    @DatabaseField(index = true)
    public int position;

}
