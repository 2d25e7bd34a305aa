/*
 * Same shape as PopularResponse: a list of Post records plus a separate int size.
 */
package com.garverex.kewe.data.response;

import com.garverex.kewe.data.entity.Post;

import java.util.List;

public class PostsResponse {
    public int size;
    public List<Post> records;
}
