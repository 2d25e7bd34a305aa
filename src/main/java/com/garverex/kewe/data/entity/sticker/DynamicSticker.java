/*
 * Base for stickers whose label comes from live data. All of them share GROUP_ID, and the defaults
 * here give no label or units, a single variant and landscape layout, which subclasses override as
 * needed.
 */
package com.garverex.kewe.data.entity.sticker;

import com.garverex.kewe.data.entity.EmojiSticker;

public abstract class DynamicSticker implements EmojiSticker {

    public static final int GROUP_ID = 37;

    public abstract int getId();

    public abstract DynamicSticker newInstance();

    public String getLabel() {
        return null;
    }

    public String getUnits() {
        return null;
    }

    public String getLabelFormatted() {
        return null;
    }

    public int getGroupId() {
        return GROUP_ID;
    }

    /**
     * Does nothing by default; subclasses override it together with hasMultipleVariants.
     */
    public void switchVariant() {

    }

    public boolean hasMultipleVariants() {
        return false;
    }

    public boolean isPortrait() {
        return false;
    }
}
