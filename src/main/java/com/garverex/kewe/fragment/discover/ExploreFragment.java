/*
 * Runs the Explore tab: one RecyclerView, fed by an ExploreAdapter, shows collections, tags,
 * suggested people, featured stories, friend-provider rows and a paged list of popular posts. The
 * fragment is the view half of an ExplorePresenter. onCreate attaches it and onActivityCreated
 * starts three fetches, and the presenter answers through showData, showPopularPosts, showFriends,
 * hideLoading and the other view methods, which push results into the adapter. Adapter clicks
 * return through OnActionListener and either open another activity or start a Facebook, Twitter or
 * contacts flow. Results of those flows come back through onActivityResult and
 * onRequestPermissionsResult and lead to more presenter fetches. onCreate reads the injected
 * fields, so injection must be complete before it runs.
 */
package com.garverex.kewe.fragment.discover;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.CollectionActivity;
import com.garverex.kewe.activity.DiscoverFriendsActivity;
import com.garverex.kewe.activity.DiscoverPeopleActivity;
import com.garverex.kewe.activity.PostActivity;
import com.garverex.kewe.activity.StoryPlaybackActivity;
import com.garverex.kewe.activity.TagActivity;
import com.garverex.kewe.activity.UserProfileActivity;
import com.garverex.kewe.adapter.ExploreAdapter;
import com.garverex.kewe.data.entity.PhotoCollection;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.entity.StoryUser;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.response.ExploreResponse;
import com.garverex.kewe.di.DaggerExploreFragmentComponent;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.fragment.TopScrollable;
import com.garverex.kewe.helper.FacebookConnectHelper;
import com.garverex.kewe.helper.TwitterConnectHelper;
import com.garverex.kewe.mvp.discover.ExplorePresenter;
import com.garverex.kewe.mvp.discover.ExploreView;
import com.garverex.kewe.other.EndlessRecyclerOnScrollListener;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.LoadingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class ExploreFragment extends BaseFragment implements ExploreView,
    ExploreAdapter.OnActionListener, TopScrollable {

  private final static String TRACKING_NAME = "Explore";

  /**
   * Request code for story playback; its result reaches onActivityResult, which forwards every
   * request code to both connect helpers without checking this one.
   */
  private static final int REQUEST_PLAY_STORY = 20;
  /**
   * Matched in onRequestPermissionsResult; only a grant under this code loads contacts.
   */
  private static final int REQUEST_CODE_PERMISSION_CONTACTS = 10;

  @BindView(R.id.swipe_refresh)
  SwipeRefreshLayout mSwipeRefreshLayout;

  @BindView(R.id.recycler_view)
  RecyclerView mRecyclerView;

  @BindView(R.id.loading)
  LoadingView mLoadingView;

  /**
   * Target of every fetch this fragment starts; it is attached in onCreate and detached in
   * onDestroy.
   */
  @Inject
  ExplorePresenter mPresenter;

  @Inject
  TwitterConnectHelper mTwitterConnectHelper;

  @Inject
  FacebookConnectHelper mFacebookConnectHelper;

  /**
   * Built once per fragment instance in onCreate rather than per view, so the loaded sections stay
   * in it if the view is recreated.
   */
  ExploreAdapter mAdapter;

  /**
   * True from a swipe-triggered fetchExplore until hideLoading, so repeated swipes during one
   * refresh send only one request.
   */
  private boolean mRefreshing;

  @Override
  protected void inject() {
    DaggerExploreFragmentComponent.builder()
        .appComponent(getAppComponent())
        .build()
        .inject(this);
  }

  @Override
  public String getTrackingName() {
    return TRACKING_NAME;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Attached before any fetch so presenter callbacks have a view to reach; onDestroy undoes
    // this.
    mPresenter.attachView(this);

    // A completed Twitter login leads straight to a Twitter friends fetch; a disconnect is
    // ignored.
    mTwitterConnectHelper.setOnConnectListener(new TwitterConnectHelper.OnConnectListener() {
      @Override
      public void onConnect(String token, String secret, String username) {
        mPresenter.fetchFriendsFromTwitter();
      }

      @Override
      public void onDisconnect() {

      }
    });

    // Same pattern for Facebook: a successful connect fetches Facebook friends.
    mFacebookConnectHelper.setOnConnectListener(new FacebookConnectHelper.OnConnectListener() {
      @Override
      public void onConnect(String accessToken, String id, String name) {
        mPresenter.fetchFriendsFromFacebook();
      }

      @Override
      public void onDisconnect() {

      }
    });

    mAdapter = new ExploreAdapter(getContext());
    // The fragment itself receives all adapter clicks, handled by the onXxxClick methods below.
    mAdapter.setOnActionListener(this);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_explore, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Shifts the whole content down by the tab_padding_top dimension.
    view.setPadding(0, getResources().getDimensionPixelSize(R.dimen.tab_padding_top), 0, 0);

    int navigationHeight = Utils.getNavigationBarHeight(getContext());
    // Bottom padding equal to the navigation bar height, with clipping off, lets rows scroll
    // underneath that area while the last row can still be scrolled fully above it.
    mRecyclerView.setPadding(0, 0, 0, navigationHeight);
    mRecyclerView.setClipToPadding(false);

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
    mRecyclerView.setLayoutManager(linearLayoutManager);
    mRecyclerView.setAdapter(mAdapter);

    // Each page number the listener reports goes straight to fetchPopularPosts; page 0 is already
    // requested in onActivityCreated.
    mRecyclerView.addOnScrollListener(
        new EndlessRecyclerOnScrollListener(linearLayoutManager, 0) {
          @Override
          public void onLoadMore(int current_page) {
            Log.d("ExploreFragment", "onLoadMore " + current_page);
            mPresenter.fetchPopularPosts(current_page);
          }
        });

    mSwipeRefreshLayout.setColorSchemeResources(R.color.refresh_1,
        R.color.refresh_2, R.color.refresh_1, R.color.refresh_2);
    mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // A swipe during a running refresh is ignored; the flag is cleared only by hideLoading.
        if (!mRefreshing) {
          mPresenter.fetchExplore();
          mRefreshing = true;
        }
      }
    });

    // The refresh spinner travels from start to end pixels; false keeps it from scaling.
    int start = getResources().getDimensionPixelSize(R.dimen.main_padding_top_spinner_start);
    int end = getResources().getDimensionPixelSize(R.dimen.main_padding_top_spinner_end);
    mSwipeRefreshLayout.setProgressViewOffset(false, start, end);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Starts the explore sections, the friend data and page 0 of popular posts; it runs after
    // onViewCreated, so the adapter is already attached to the list.
    mPresenter.fetchExplore();
    mPresenter.fetchFriends();
    mPresenter.fetchPopularPosts(0);
  }

  @Override
  public void onDestroy() {
    // Detached before super.onDestroy so the presenter stops calling into a fragment being
    // destroyed.
    mPresenter.detachView(false);
    super.onDestroy();
  }

  @Override
  public void showData(ExploreResponse response) {
    // Replaces four sections, then refreshes the whole list once rather than after each setter.
    mAdapter.setCollections(response.collections);
    mAdapter.setTags(response.tags);
    mAdapter.setPeople(response.suggestedUsers);
    mAdapter.setStories(response.featuredStories);
    mAdapter.notifyDataSetChanged();
  }

  /**
   * Stores the stories in the adapter but makes no notify call of its own.
   */
  @Override
  public void showStories(List<StoryUser> stories) {
    mAdapter.setStories(stories);
  }

  @Override
  public void showPopularPosts(List<Post> posts) {
    mAdapter.setPosts(posts);
    mAdapter.notifyDataSetChanged();
  }

  // Provider indices: 0 = Facebook, 1 = Twitter, 2 = contacts
  @Override
  public void showFacebookFriends(List<User> friends, boolean hidden) {
    // Only the provider row's visibility changes here; the list argument is not read, and friend
    // users reach the adapter through showFriends.
    mAdapter.setProviderVisibility(0, !hidden);
  }

  @Override
  public void showTwitterFriends(List<User> friends, boolean hidden) {
    Log.d("ExploreFragment", "showTwitterFriends " + hidden);
    mAdapter.setProviderVisibility(1, !hidden);
  }

  @Override
  public void showContacts(List<User> friends, boolean hidden) {
    mAdapter.setProviderVisibility(2, !hidden);
  }

  @Override
  public void showFriends(List<User> friends) {
    // friends.size() means a null list throws here before reaching the adapter.
    Log.d("ExploreFragment", "showFriends " + friends.size());
    mAdapter.setFriends(friends);
  }

  @Override
  public void startStoryActivity(List<StoryUser> users, String id, View view) {
    Intent intent = new Intent(getActivity(), StoryPlaybackActivity.class);
    intent.putExtra("user_id", id);

    ArrayList<String> ids = new ArrayList<>();
    for (StoryUser user : users) {
      ids.add(user.userId);
    }
    intent.putExtra("user_ids", ids);

    if (view != null) {
      startActivityForResult(intent, REQUEST_PLAY_STORY,
          ActivityOptionsCompat.makeScaleUpAnimation(view,
              0, 0, view.getWidth(), view.getHeight()).toBundle());
    } else {
      startActivityForResult(intent, REQUEST_PLAY_STORY);
    }
  }

  /**
   * Ends both the first-load indicator and the swipe spinner, and clears mRefreshing so the next
   * swipe fetches again.
   */
  @Override
  public void hideLoading() {
    mLoadingView.setLoaded();
    mSwipeRefreshLayout.setRefreshing(false);
    mRefreshing = false;
  }

  @Override
  public void hidePostsLoading() {
    // Turns off the adapter's posts-loading state once a posts page request has finished.
    mAdapter.setLoading(false);
    mAdapter.notifyDataSetChanged();
  }

  @Override
  public void notifyDataSetChanged() {
    mAdapter.notifyDataSetChanged();
  }

  @Override
  public void onCollectionClick(PhotoCollection collection) {
    Intent intent = new Intent(getActivity(), CollectionActivity.class);
    intent.putExtra("collection_id", collection.id);
    intent.putExtra("collection_title", collection.subtitle);
    startActivity(intent);
  }

  @Override
  public void onUserClick(User user) {
    Intent intent = new Intent(getActivity(), UserProfileActivity.class);
    intent.putExtra("user_id", user.userId);
    intent.putExtra("username", user.username);
    startActivity(intent);
  }

  @Override
  public void onTagClick(String tag) {
    Intent intent = new Intent(getActivity(), TagActivity.class);
    intent.putExtra("tag", tag);
    startActivity(intent);
  }

  @Override
  public void onPostClick(Post post) {
    Intent intent = new Intent(getContext(), PostActivity.class);
    intent.putExtra("activity_id", post.activityId);
    startActivity(intent);
  }

  @Override
  public void onProviderClick(int provider) {
    // Indices follow the provider comment above; any other value does nothing.
    switch (provider) {
      case 0:
        initFacebookConnection();
        break;
      case 1:
        initTwitterConnection();
        break;
      case 2:
        requestContactsPermission();
        break;
    }
  }

  @Override
  public void onDiscoverPeopleClick() {
    startActivity(new Intent(getActivity(), DiscoverPeopleActivity.class));
  }

  @Override
  public void onDiscoverFriendsClick() {
    startActivity(new Intent(getActivity(), DiscoverFriendsActivity.class));
  }

  @Override
  public void onStoryClick(User user, View view) {
    // The presenter decides what a story click does with the user and the view.
    mPresenter.onStoryClick(user, view);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    Log.d("FindFriendsContacts", "onRequestPermissionsResult:" + requestCode);
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // grantResults is empty when the request is cancelled, hence the length check; only one
    // permission is asked for, so only index 0 matters.
    if (requestCode == REQUEST_CODE_PERMISSION_CONTACTS && grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      mPresenter.loadContacts();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Every result goes to both helpers unfiltered, so each one sees the other's request codes and
    // REQUEST_PLAY_STORY too.
    super.onActivityResult(requestCode, resultCode, data);
    mTwitterConnectHelper.onActivityResult(requestCode, resultCode, data);
    mFacebookConnectHelper.onActivityResult(getActivity(), requestCode, resultCode, data);
  }

  private void initFacebookConnection() {
    // Asks Facebook for the user_friends permission on top of what the helper requests by itself.
    List<String> additionalPermissions = Arrays.asList("user_friends");
    mFacebookConnectHelper.connect(getActivity(), additionalPermissions, null);
  }

  private void initTwitterConnection() {
    mTwitterConnectHelper.connect(getActivity());
  }

  private void requestContactsPermission() {
    // Requested through the fragment so the answer arrives in this fragment's
    // onRequestPermissionsResult.
    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CODE_PERMISSION_CONTACTS);
  }

  @Override
  public void scrollTop() {
    // Smooth-scrolls back to the first row when asked through TopScrollable.
    mRecyclerView.smoothScrollToPosition(0);
  }
}
