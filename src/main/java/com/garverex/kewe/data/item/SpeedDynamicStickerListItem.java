/*
 * List item holding a speed sticker, assigned through the public field.
 */
package com.garverex.kewe.data.item;

import com.garverex.kewe.data.entity.sticker.SpeedDynamicSticker;

public class SpeedDynamicStickerListItem extends Item {

    public SpeedDynamicSticker sticker;
}
