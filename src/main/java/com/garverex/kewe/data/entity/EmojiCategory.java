/*
 * ORMLite-mapped emoji category whose items are loaded with it, in position order, and whose
 * equality rests on its title.
 */
package com.garverex.kewe.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

@DatabaseTable(tableName = "emoji_categories")
public class EmojiCategory {

    @DatabaseField(id = true)
    public int id;

    @DatabaseField(index = true)
    public int position;

    @DatabaseField
    public String title;

    /**
     * Eager, so the items are read whenever a category is queried, sorted by their position
     * column.
     */
    @ForeignCollectionField(eager = true, orderColumnName = "position")
    public Collection<EmojiItem> items;

    @Override
    public boolean equals(Object o) {
        // Compares only the hash codes of the titles; id and position are ignored, and a null
        // title throws in hashCode.
        return o instanceof EmojiCategory && o.hashCode() == hashCode();
    }

    @Override
    public int hashCode() {
        return title.hashCode();
    }
}
