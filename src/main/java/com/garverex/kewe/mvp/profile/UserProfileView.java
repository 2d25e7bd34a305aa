/*
 * Contract a profile presenter uses to drive its screen: profile and tab data, follow and
 * subscription state, a first page versus appended posts (new page plus full list),
 * private-profile and error states, and messages by text or resource id.
 */
package com.garverex.kewe.mvp.profile;

import android.content.Context;

import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.mvp.MvpView;

import java.util.List;

public interface UserProfileView extends MvpView {
    Context getContext();

    void updateProfileView(User user);

    void updateTabs(User user);

    void updateFollowState(int followState);

    void showPosts(List<Post> posts);

    void appendPosts(List<Post> newPosts, List<Post> allPosts);

    void showPrivateProfile(User user);

    void showError();

    void hideProgress();

    void updateSubscriptionState(boolean subscribed);

    void updateTutorialVisibility();

    void showUpgradePopup();

    void showMessage(String message);

    void showMessage(int messageRes);

    void refresh();
}
