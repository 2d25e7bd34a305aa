/*
 * List item holding a location sticker, assigned through the public field.
 */
package com.garverex.kewe.data.item;

import com.garverex.kewe.data.entity.sticker.LocationDynamicSticker;

public class LocationDynamicStickerListItem extends Item {

    public LocationDynamicSticker sticker;
}
