/*
 * List item holding a time sticker, assigned through the public field.
 */
package com.garverex.kewe.data.item;

import com.garverex.kewe.data.entity.sticker.TimeDynamicSticker;

public class TimeDynamicStickerListItem extends Item {

    public TimeDynamicSticker sticker;
}
