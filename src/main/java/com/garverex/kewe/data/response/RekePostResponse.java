/*
 * Holds three id strings: share, activity and original activity.
 */
package com.garverex.kewe.data.response;

public class RekePostResponse {
    public String shareId;
    public String activityId;
    public String originalActivityId;
}
