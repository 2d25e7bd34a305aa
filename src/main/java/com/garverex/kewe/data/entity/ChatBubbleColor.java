/*
 * Pairs a title with an int color value; it holds data only.
 */
package com.garverex.kewe.data.entity;

public class ChatBubbleColor {

    public String title;
    public int color;

}
