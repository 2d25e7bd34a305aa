/*
 * Plain data holder for a tag's text and its count.
 */
package com.garverex.kewe.data.entity;

public class Tag {
    public String tag;
    public int count;
}
