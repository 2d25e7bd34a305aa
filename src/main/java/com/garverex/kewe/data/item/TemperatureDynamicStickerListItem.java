/*
 * List item holding a temperature sticker, assigned through the public field.
 */
package com.garverex.kewe.data.item;

import com.garverex.kewe.data.entity.sticker.TemperatureDynamicSticker;

public class TemperatureDynamicStickerListItem extends Item {

    public TemperatureDynamicSticker sticker;
}
