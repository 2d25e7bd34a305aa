/*
 * Pairs a name string with a list of User entries.
 */
package com.garverex.kewe.data.response;

import com.garverex.kewe.data.entity.User;

import java.util.List;

public class NamedUserList {
    public String name;
    public List<User> users;
}
