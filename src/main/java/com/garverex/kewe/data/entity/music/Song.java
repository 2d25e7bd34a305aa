/*
 * Stores one song variant as an ORMLite row whose artists come from SongArtist rows loaded into
 * mainAct.
 */
package com.garverex.kewe.data.entity.music;

import android.net.Uri;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;

@DatabaseTable(tableName = "music_songs")
public class Song implements Serializable {

    @DatabaseField(id = true)
    public int variantId;
    @DatabaseField
    public String name;
    @DatabaseField
    public String albumName;
    @DatabaseField
    public String fileUrl;
    @DatabaseField
    public String coverImage;
    @DatabaseField
    public boolean isExplicit;
    /**
     * eager makes ORMLite load every linked SongArtist row together with the song rather than on
     * first access.
     */
    @ForeignCollectionField(eager = true)
    public Collection<SongArtist> mainAct;
    @DatabaseField
    public boolean isSaved;

    public int getId() {
        return variantId;
    }

    /**
     * Returns the first linked artist's name in collection order, or null when the song has no
     * artists.
     */
    public String getMainActName() {
        return mainAct.size() > 0 ? mainAct.iterator().next().artist.name : null;
    }

    /**
     * Parses fileUrl into a Uri afresh on each call.
     */
    public Uri getUri() {
        return Uri.parse(fileUrl);
    }

    public boolean isSaved() {
        return isSaved;
    }

}
