package com.garverex.kewe.data.event;

import com.garverex.kewe.data.entity.Post;

/**
 * Fired when a post has been published.
 */
public class PostPublishedEvent {

    /**
     * The post that was just published, as handed in by the sender.
     */
    private Post post;

    public PostPublishedEvent(Post post) {
        this.post = post;
    }

    public Post getPost() {
        return post;
    }
}
