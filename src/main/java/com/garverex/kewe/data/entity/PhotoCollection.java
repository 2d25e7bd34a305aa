/*
 * Holds the id, title, subtitle and image string of a photo collection.
 */
package com.garverex.kewe.data.entity;

public class PhotoCollection {

    public String id;
    public String title;
    public String subtitle;
    public String image;

}
