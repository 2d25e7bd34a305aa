/*
 * Holds User records with a separate int size that is not derived from the list.
 */
package com.garverex.kewe.data.response;

import com.garverex.kewe.data.entity.User;

import java.util.List;

public class UsersResponse {
    public int size;
    public List<User> records;
}
