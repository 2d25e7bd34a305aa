/*
 * Describes a sticker stored in "stickers", linked to its pack, with its tags and the time it was
 * last used.
 */
package com.garverex.kewe.data.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

@DatabaseTable(tableName = "stickers")
public class Sticker implements Serializable, EmojiSticker {

    /**
     * Not persisted; getStickerPackId falls back to it when stickerPack is null.
     */
    public int groupId;

    @DatabaseField(id = true)
    public int id;

    @DatabaseField
    public String imageUrl;

    @DatabaseField
    public String thumbnailUrl;

    /**
     * Stored as a serialized blob, so the tags cannot be queried in SQL.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public ArrayList<String> tags;

    /**
     * Without foreignAutoRefresh, a loaded sticker's pack has only its id filled in.
     */
    @DatabaseField(foreign = true)
    public StickerPack stickerPack;

    @DatabaseField
    public Date lastUsage;

    /**
     * Identity is the id alone; two stickers with the same id are equal whatever their other
     * fields.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Sticker && ((Sticker) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public int getStickerPackId() {
        return stickerPack != null ? stickerPack.id : groupId;
    }
}
