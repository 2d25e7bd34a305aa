/*
 * Groups contacts, Facebook ids and Twitter ids into three separate string lists.
 */
package com.garverex.kewe.data.request;

import java.util.List;

public class FindFriendsBody {
    public List<String> contacts;
    public List<String> facebookIds;
    public List<String> twitterIds;
}
