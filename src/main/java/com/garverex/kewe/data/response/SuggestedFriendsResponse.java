/*
 * Nests two UsersResponse blocks: one for suggestions by followers and one for suggestions by
 * activity.
 */
package com.garverex.kewe.data.response;

public class SuggestedFriendsResponse {
    public UsersResponse suggestionsByFollowers;
    public UsersResponse suggestionsByActivity;
}
