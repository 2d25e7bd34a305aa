/*
 * Stores past search terms in "searched_queries" with their kind and when they were searched.
 */
package com.garverex.kewe.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "searched_queries")
public class SearchedQuery {

    /**
     * Primary key, so the same query text has one row even if searched as both a tag and a
     * mention.
     */
    @DatabaseField(id = true)
    public String query;

    @DatabaseField
    public Type type;

    @DatabaseField
    public Date date;

    public enum Type {
        TAG, USERMENTION
    }
}
