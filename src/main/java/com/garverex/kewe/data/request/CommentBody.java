/*
 * Wraps a single comment string, which stays null until assigned.
 */
package com.garverex.kewe.data.request;

public class CommentBody {
    public String comment;
}
