/*
 * Wraps a list of NamedUserList groups, each made of a name plus its users.
 */
package com.garverex.kewe.data.response;

import java.util.List;

public class SuggestFriendsResponse {
    public List<NamedUserList> records;
}
