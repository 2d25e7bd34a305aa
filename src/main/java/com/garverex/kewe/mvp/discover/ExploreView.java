/*
 * Contract the explore presenter drives. It receives explore data, accumulated popular posts,
 * per-source friend lists with a linked or synced flag, the merged suggestion list and story
 * users. It also supplies the Context used for permission checks and contact queries.
 */
package com.garverex.kewe.mvp.discover;

import android.content.Context;
import android.view.View;

import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.entity.StoryUser;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.response.ExploreResponse;
import com.garverex.kewe.mvp.MvpView;

import java.util.List;

public interface ExploreView extends MvpView {

  void showData(ExploreResponse data);

  void showPopularPosts(List<Post> posts);

  void showFacebookFriends(List<User> friends, boolean isLinked);

  void showTwitterFriends(List<User> friends, boolean isLinked);

  void showContacts(List<User> friends, boolean isSynced);

  void hideLoading();

  void hidePostsLoading();

  /**
   * The presenter calls this after each friends update, once the per-source and merged lists have
   * been set.
   */
  void notifyDataSetChanged();

  void showFriends(List<User> friends);

  Context getContext();

  void showStories(List<StoryUser> storyUsers);

  void startStoryActivity(List<StoryUser> storyUsers, String userId, View view);
}
