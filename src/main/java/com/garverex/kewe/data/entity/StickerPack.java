/*
 * Describes a sticker pack stored in "sticker_packs", with its display data, order and lock and
 * pro flags. Equality and hashing use only id, matching Sticker.
 */
package com.garverex.kewe.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "sticker_packs")
public class StickerPack implements Serializable {

    /**
     * Not persisted; the list is null on a pack loaded from the database unless filled in
     * elsewhere.
     */
    public List<Sticker> stickers;

    @DatabaseField(id = true)
    public int id;

    @DatabaseField
    public boolean unlocked;

    @DatabaseField
    public String name;

    @DatabaseField
    public String iosProductId;

    @DatabaseField
    public String description;

    @DatabaseField
    public String imageUrl;

    @DatabaseField
    public String thumbnailUrl;

    @DatabaseField
    public String type;

    /**
     * Sort position for packs; it is stored but not used inside this class.
     */
    @DatabaseField
    public int order;

    @DatabaseField
    public boolean isPro;

    @DatabaseField
    public boolean featured;

    public List<Sticker> getStickers() {
        return stickers;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * Only id is compared, so an updated copy of a pack still matches the old one in sets and
     * maps.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof StickerPack && ((StickerPack) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
