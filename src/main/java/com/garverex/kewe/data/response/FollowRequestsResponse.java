/*
 * Holds User records with separate size and totalRecords counts, neither of them derived from the
 * list.
 */
package com.garverex.kewe.data.response;

import com.garverex.kewe.data.entity.User;

import java.util.List;

public class FollowRequestsResponse {
    public int size;
    public int totalRecords;
    public List<User> records;
}
