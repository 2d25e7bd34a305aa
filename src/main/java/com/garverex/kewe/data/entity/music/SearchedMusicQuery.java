/*
 * Records a music search query and the time it was made as an ORMLite row.
 */
package com.garverex.kewe.data.entity.music;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "searched_music_queries")
public class SearchedMusicQuery {

    public SearchedMusicQuery() {

    }

    public SearchedMusicQuery(String query) {
        this.query = query;
        this.date = new Date();
    }

    /**
     * The query text is the primary key, so the same text always maps to one row.
     */
    @DatabaseField(id = true)
    public String query;
    @DatabaseField
    public Date date;

}
