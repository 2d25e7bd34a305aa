package com.garverex.kewe.data.event;

import com.garverex.kewe.data.entity.Post;

/**
 * Fired when a post has been deleted.
 */
public class PostDeletedEvent {

    /**
     * The post that was deleted, as handed in by the sender.
     */
    private Post post;

    public PostDeletedEvent(Post post) {
        this.post = post;
    }

    public Post getPost() {
        return post;
    }
}
