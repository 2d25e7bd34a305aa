/*
 * Holds Post records with a separate int size that is not derived from the list.
 */
package com.garverex.kewe.data.response;

import com.garverex.kewe.data.entity.Post;

import java.util.List;

public class PopularResponse {
    public int size;
    public List<Post> records;
}
