/*
 * List item for an emoji with a chosen skin tone and flags marking the first or last column.
 */
package com.garverex.kewe.data.item;

import com.garverex.kewe.data.entity.EmojiItem;

public class EmojiListItem extends Item {

    public EmojiItem emoji;
    public int skinTone;
    public boolean lastColumn, firstColumn;

    public EmojiItem getSelectedVariant() {
        // A skinTone of 0 or less means the base emoji. Tone n picks the variant at index n-1, so
        // tone 1 is index 0, and an emoji without variants falls back to itself.
        if (skinTone > 0) {
            if (emoji.variants != null && emoji.variants.size() > 0) {
                return emoji.variants.get(skinTone - 1);
            } else {
                return emoji;
            }
        } else {
            return emoji;
        }
    }
}
