/*
 * Plain data holder for a sharing target's name, image URL and URL.
 */
package com.garverex.kewe.data.entity;

public class ShareService {

    public String name;

    public String imageUrl;

    public String url;

}
