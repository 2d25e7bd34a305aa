/*
 * Pairs the new like count with the old one, both as ints.
 */
package com.garverex.kewe.data.response;

public class LikeResponse {
    public int likeCount;
    public int oldLikeCount;
}
