/*
 * Carries one int follow request count, which is zero by default.
 */
package com.garverex.kewe.data.response;

public class FollowResponse {
    public int followRequestCount;
}
