/*
 * Holds the id, name and thumbnail string of a gallery folder.
 */
package com.garverex.kewe.data.entity;

public class GalleryFolder {

    public String id;
    public String name;
    public String thumbnail;

}
