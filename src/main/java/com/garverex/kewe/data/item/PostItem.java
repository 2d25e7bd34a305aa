/*
 * List item wrapping one post; it keeps the identity-based isSame from Item.
 */
package com.garverex.kewe.data.item;

import com.garverex.kewe.data.entity.Post;

public class PostItem extends Item {

    public Post post;

    public PostItem(Post post) {
        this.post = post;
    }
}
