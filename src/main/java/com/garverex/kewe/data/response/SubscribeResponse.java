/*
 * Carries two flags, followedUser and subscribedToNotifications, both false by default.
 */
package com.garverex.kewe.data.response;

public class SubscribeResponse {
    public boolean followedUser;
    public boolean subscribedToNotifications;
}
