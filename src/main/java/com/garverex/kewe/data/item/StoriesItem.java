package com.garverex.kewe.data.item;

import com.garverex.kewe.data.entity.User;

import java.util.List;

/**
 * List item for a stories row. It holds the given list of users as passed, without copying it.
 */
public class StoriesItem extends Item {

    public List<User> users;

    public StoriesItem(List<User> users) {
        this.users = users;
    }
}
