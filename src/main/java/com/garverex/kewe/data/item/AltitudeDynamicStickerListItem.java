/*
 * List item holding an altitude sticker, assigned through the public field.
 */
package com.garverex.kewe.data.item;

import com.garverex.kewe.data.entity.sticker.AltitudeDynamicSticker;

public class AltitudeDynamicStickerListItem extends Item {

    public AltitudeDynamicSticker sticker;
}
