package com.garverex.kewe.data.event;

import com.garverex.kewe.data.entity.Post;

/**
 * Fired when a post's privacy settings have changed.
 */
public class PostPrivacyChangedEvent {

    /**
     * The post whose privacy changed, as handed in by the sender.
     */
    private Post post;

    public PostPrivacyChangedEvent(Post post) {
        this.post = post;
    }

    public Post getPost() {
        return post;
    }
}
