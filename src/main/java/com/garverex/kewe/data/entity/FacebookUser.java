package com.garverex.kewe.data.entity;

/**
 * The Facebook account connected for sharing, as the Graph API names it.
 */
public class FacebookUser {

    public String id;
    public String name;

    public FacebookUser(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
