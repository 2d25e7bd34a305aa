/*
 * ORMLite-mapped emoji row that belongs to a category, stores its keywords as a serialized array
 * and compares by its code.
 */
package com.garverex.kewe.data.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = "emojis")
public class EmojiItem implements EmojiSticker {

    @DatabaseField(id = true)
    public int id;

    @DatabaseField
    public int variant;

    @DatabaseField
    public int parent;

    /**
     * Without foreignAutoRefresh, a loaded item gets only the category's id filled in.
     */
    @DatabaseField(foreign = true)
    public EmojiCategory category;

    @DatabaseField(index = true)
    public int position; // relative to the other items in a category

    @DatabaseField
    public String shortName;

    /**
     * Stored as one serialized value, so single keywords cannot be queried as columns.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public String[] keywords;

    @DatabaseField
    public String code;

    @DatabaseField
    public String emoji;

    @DatabaseField
    public boolean skinTones;

    @DatabaseField
    public Date lastUsage;

    /**
     * Not a database field; it stays null unless a caller fills it.
     */
    public List<EmojiItem> variants;


    @Override
    public boolean equals(Object o) {
        // Equality uses only the hash of code, so two rows with the same code are equal whatever
        // their id. A null code throws.
        return o instanceof EmojiItem && o.hashCode() == hashCode();
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

}
