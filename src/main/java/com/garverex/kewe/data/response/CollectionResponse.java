/*
 * Wraps a list of User entries in a field named users.
 */
package com.garverex.kewe.data.response;

import com.garverex.kewe.data.entity.User;

import java.util.List;

public class CollectionResponse {
    public List<User> users;
}
