/*
 * Marker interface with no members, implemented by EmojiItem.
 */
package com.garverex.kewe.data.entity;

public interface EmojiSticker {

}
