/*
 * Holds editable account details: identity and email, a password change, profile text, privacy and
 * gender enums, linked social ids, and notification settings kept as strings.
 */
package com.garverex.kewe.data.request;

import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.other.NullableString;

public class UserDetails {
    public String name;
    public String username;
    public String email;
    public String password;
    /**
     * Sits beside password so the old and the new value travel together in one object.
     */
    public String oldPassword;
    public String aboutMe;
    public String website;
    public String allowMessageReplies;
    public User.Privacy privacy;
    public User.Gender gender;
    /**
     * These three use NullableString instead of String, unlike the other text fields.
     */
    public NullableString facebookId;
    public NullableString twitterId;
    public NullableString facebookToken;

    public String aroundMeTimeout;
    /**
     * These six notification settings keep snake_case names, unlike the camelCase fields above
     * them.
     */
    public String follow_requests_notification;
    public String connections_notification;
    public String followers_notification;
    public String rekes_notification;
    public String likes_notification;
    public String comments_notification;
}
