/*
 * Wraps a list of StoryUser records.
 */
package com.garverex.kewe.data.response;

import com.garverex.kewe.data.entity.StoryUser;

import java.util.List;

public class StoriesResponse {
    public List<StoryUser> records;
}
