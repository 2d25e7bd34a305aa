/*
 * Pairs two int unread counts, one overall and one for following.
 */
package com.garverex.kewe.data.response;

public class UnreadCountResponse {
    public int unreadCount;
    public int unreadCountFollowing;
}
