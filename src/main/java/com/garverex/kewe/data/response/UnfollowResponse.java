/*
 * Carries one int named in snake_case, unfollow_count, which is zero by default.
 */
package com.garverex.kewe.data.response;

public class UnfollowResponse {
    public int unfollow_count;
}
