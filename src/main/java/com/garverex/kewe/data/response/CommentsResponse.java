/*
 * Holds Comment records with a separate int size that is not derived from the list.
 */
package com.garverex.kewe.data.response;

import com.garverex.kewe.data.entity.Comment;

import java.util.List;

public class CommentsResponse {
    public int size;
    public List<Comment> records;
}
