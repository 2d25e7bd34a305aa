/*
 * Callbacks that FriendsFeedPresenter uses to show stories, open the camera or player, show the
 * selection and play button, and show the GDPR prompt.
 */
package com.garverex.kewe.mvp.feed;

import android.view.View;

import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.mvp.MvpView;

import java.util.List;

public interface FriendsFeedView extends MvpView {

    void showStories(List<User> stories);

    void startStoryActivity(List<User> stories, String scrollToUserId, View view);

    void showStoryCamera();

    void updateSelectedStories(List<User> stories, List<User> changedStories);

    void setStoryPlayButtonVisible(boolean visible);

    void showGdprPrompt();

}
