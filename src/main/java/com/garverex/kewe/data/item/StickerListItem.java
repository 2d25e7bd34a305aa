/*
 * List item holding a sticker, assigned through the public field.
 */
package com.garverex.kewe.data.item;

import com.garverex.kewe.data.entity.Sticker;

public class StickerListItem extends Item {

    public Sticker sticker;
}
