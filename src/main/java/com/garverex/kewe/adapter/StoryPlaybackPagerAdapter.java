/*
 * Builds one StoryPlaybackFragment per user id for a pager that keeps fragment state. Each
 * fragment gets its user id as the "user_id" argument. Only the page whose user matches the id
 * given to setStoryId also gets that story as "story_id". Fragments are created lazily in getItem,
 * so setStoryId must be called before those pages are built.
 */
package com.garverex.kewe.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garverex.kewe.fragment.story.StoryPlaybackFragment;

import java.util.ArrayList;
import java.util.List;

public class StoryPlaybackPagerAdapter extends FragmentStatePagerAdapter {

    public List<String> mUsers = new ArrayList<>();

    private String mUserId;

    private String mStoryId;

    public StoryPlaybackPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void setUsers(List<String> users) {
        mUsers = users;
    }

    public void setStoryId(String userId, String storyId) {
        mUserId = userId;
        mStoryId = storyId;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new StoryPlaybackFragment();
        Bundle args = new Bundle();
        args.putString("user_id", mUsers.get(position));
        // For example, after setStoryId("a", "s1"), the page for user "a" gets story_id "s1" and
        // every other page gets only its user_id.
        if (mUserId != null && mUsers.get(position).equals(mUserId)) {
            args.putString("story_id", mStoryId);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return mUsers.size();
    }
}
