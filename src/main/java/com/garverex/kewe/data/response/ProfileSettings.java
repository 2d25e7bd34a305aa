/*
 * Holds per-user settings: six notification strings, an around-me timeout string and an int
 * chatRequest. These camelCase names differ from the snake_case notification fields in
 * UserDetails.
 */
package com.garverex.kewe.data.response;

public class ProfileSettings {
    public String userId;
    public String followRequestsNotification;
    public String connectionsNotification;
    public String followersNotification;
    public String rekesNotification;
    public String likesNotification;
    public String commentsNotification;
    public String aroundMeTimeout;
    public int chatRequest;
}
