/*
 * Bundles four independent lists: photo collections, featured story users, tags and suggested
 * users, each of which stays null until assigned.
 */
package com.garverex.kewe.data.response;

import com.garverex.kewe.data.entity.PhotoCollection;
import com.garverex.kewe.data.entity.StoryUser;
import com.garverex.kewe.data.entity.Tag;
import com.garverex.kewe.data.entity.User;

import java.util.List;

public class ExploreResponse {

    public List<PhotoCollection> collections;

    public List<StoryUser> featuredStories;

    public List<Tag> tags;

    public List<User> suggestedUsers;
}
