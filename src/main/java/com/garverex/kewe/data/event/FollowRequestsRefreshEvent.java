/*
 * Event carrying a count of pending follow requests, set at construction.
 */
package com.garverex.kewe.data.event;

public class FollowRequestsRefreshEvent {

    public int requestsCount = 0;

    public FollowRequestsRefreshEvent(int requestsCount) {
        this.requestsCount = requestsCount;
    }
}
