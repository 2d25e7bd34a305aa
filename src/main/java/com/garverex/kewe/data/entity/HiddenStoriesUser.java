/*
 * Links a user id and its User to a hidden flag; it holds data only.
 */
package com.garverex.kewe.data.entity;

public class HiddenStoriesUser {

    public int userId;
    public boolean hidden;
    public User user;

}
