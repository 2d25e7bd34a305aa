/*
 * List item holding an emoji category, assigned through the public field.
 */
package com.garverex.kewe.data.item;

import com.garverex.kewe.data.entity.EmojiCategory;

public class EmojiCategoryListItem extends Item {

    public EmojiCategory category;
}
