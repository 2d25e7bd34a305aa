/*
 * Bus event carrying a published story and the id it had before publishing.
 */
package com.garverex.kewe.mvp.story;

import com.garverex.kewe.data.entity.Story;

public class StoryPublishEvent {
  public Story story;
  public String originalId;

  public StoryPublishEvent(Story story, String originalId) {
    this.story = story;
    this.originalId = originalId;
  }
}
