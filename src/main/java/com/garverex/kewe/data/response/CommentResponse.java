/*
 * Pairs a comment id string with an int comment count.
 */
package com.garverex.kewe.data.response;

public class CommentResponse {
    public String commentId;
    public int commentCount;
}
