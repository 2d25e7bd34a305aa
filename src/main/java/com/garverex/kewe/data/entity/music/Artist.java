/*
 * Stores an artist as an ORMLite row; the monthly figures and the popular songs list are kept in
 * memory only, not as columns.
 */
package com.garverex.kewe.data.entity.music;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "music_artists")
public class Artist implements Serializable {

    @DatabaseField(id = true)
    public int artistId;
    @DatabaseField
    public String name;
    @DatabaseField
    public String image;
    public int monthlyListeners;
    public int monthlyPlays;
    @DatabaseField
    public int followerCount;
    /**
     * Indexed column, which speeds lookups that filter on this follow flag.
     */
    @DatabaseField(index = true)
    public boolean isUserFollowingArtist;
    public List<Song> popularSongs = new ArrayList<>();

    public int getId() {
        return artistId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    /**
     * Counts popular songs only, giving 0 when the list is null.
     */
    public int getSongCount() {
        return popularSongs != null ? popularSongs.size() : 0;
    }

}
