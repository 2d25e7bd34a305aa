/*
 * Holds a tagged user's id and the tag position as x and y floats.
 */
package com.garverex.kewe.data.entity;

public class PhotoTag {

    public int userId;
    public float x;
    public float y;

}
