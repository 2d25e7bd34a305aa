/*
 * Describes one layer drawn over a story (sticker, text, drawing or dynamic sticker), stored in
 * "story_overlays". It keeps position, rotation and layer order, text styling and, for drawings,
 * the stroke data saved through a custom persister.
 */
package com.garverex.kewe.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.garverex.kewe.store.StoryStrokesPersister;

import java.io.Serializable;

@DatabaseTable(tableName = "story_overlays")
public class StoryOverlay implements Serializable {

    public enum Type {
        sticker, text, drawing, dynamic_sticker
    }

    @DatabaseField(id = true)
    public String id;

    /**
     * Not persisted; only stickerId and stickerPackId are stored, so the Sticker must be looked up
     * again after loading.
     */
    public Sticker sticker;

    @DatabaseField
    public String stickerId;

    /**
     * Kind of overlay, which decides which of the sticker, text or stroke fields apply.
     */
    @DatabaseField
    public Type storyType;

    @DatabaseField
    public float stickerWidth;

    @DatabaseField
    public float stickerHeight;

    @DatabaseField
    public String stickerPackId;

    @DatabaseField
    public float fontSize;

    @DatabaseField
    public float lineWidth;

    @DatabaseField
    public int fontWeight;

    @DatabaseField
    public String textColor;

    @DatabaseField
    public boolean italic;

    @DatabaseField
    public float centerX;

    @DatabaseField
    public float centerY;

    @DatabaseField
    public float rotation;

    /**
     * Drawing order among overlays of the same story.
     */
    @DatabaseField
    public int layerIndex;

    /**
     * Plain string link to the owning Story's id, not an ORMLite foreign field.
     */
    @DatabaseField
    public String storyId;

    /**
     * StoryStrokesPersister converts the whole stroke list to and from a single column.
     */
    @DatabaseField(persisterClass = StoryStrokesPersister.class)
    public StoryOverlayStrokes strokes;

    @DatabaseField
    public String label;
}
