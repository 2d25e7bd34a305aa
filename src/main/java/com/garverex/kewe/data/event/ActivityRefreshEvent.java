/*
 * Event carrying a count of unread activity items, set at construction.
 */
package com.garverex.kewe.data.event;

public class ActivityRefreshEvent {

    public int unreadCount = 0;

    public ActivityRefreshEvent(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
