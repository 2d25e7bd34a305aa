/*
 * Wraps one Story, given to the constructor, in a public field.
 */
package com.garverex.kewe.mvp.story;

import com.garverex.kewe.data.entity.Story;

public class StoryDeleteEvent {
    public Story story;

    public StoryDeleteEvent(Story story) {
        this.story = story;
    }
}
