/*
 * Contract the discover screen implements so DiscoverPresenter can show trending tags, collections
 * and the accumulated popular posts, and end the loading state when paging stops.
 */
package com.garverex.kewe.mvp.discover;

import android.content.Context;

import com.garverex.kewe.data.entity.PhotoCollection;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.entity.Tag;
import com.garverex.kewe.mvp.MvpView;

import java.util.List;

public interface DiscoverView extends MvpView {

  Context getContext();

  void showTrendingTags(List<Tag> tags);

  void showCollections(List<PhotoCollection> collections);

  void showPopularPosts(List<Post> posts);

  /**
   * Called when a requested page comes back empty or fails.
   */
  void hideLoading();
}
