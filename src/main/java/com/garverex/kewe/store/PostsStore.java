/*
 * Caches profile feed posts in memory, keyed first by user id and then by feed type, behind one
 * lazily created instance for the process. setPosts creates a user's inner map on first use and
 * replaces any list already stored for that type. getPosts reads it back, and remove drops every
 * feed type for a user at once.
 */
package com.garverex.kewe.store;

import android.util.Log;

import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.fragment.UserProfileFeedFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostsStore {
    private static PostsStore SINGLETON;
    private Map<String, Map<UserProfileFeedFragment.ProfileFeedType, List<Post>>> mData = new HashMap<>();

    private PostsStore() {}

    public static PostsStore getInstance() {
        if (SINGLETON == null) {
            SINGLETON = new PostsStore();
        }
        return SINGLETON;
    }

    public void setPosts(String userId, UserProfileFeedFragment.ProfileFeedType type, List<Post> posts) {
        Log.d("PostsStore", "setPosts " + userId + " " + type + " => " + posts.size());
        if (!mData.containsKey(userId)) {
            mData.put(userId, new HashMap<>());
        }
        this.mData.get(userId).put(type, posts);
    }

    public List<Post> getPosts(String userId, UserProfileFeedFragment.ProfileFeedType type) {
        // An unknown user yields a new empty list, but a known user with nothing stored under this
        // type yields null from the inner map.
        return this.mData.containsKey(userId) ? this.mData.get(userId).get(type) : new ArrayList<>();
    }

    public void remove(String userId) {
        this.mData.remove(userId);
    }
}
