/*
 * Shows the discover-friends list, where a FriendsAdapter groups users under Facebook, Twitter and
 * contacts, with a LoadingView for progress and errors. The FriendsPresenter is attached in
 * onCreate, and fetchFriends runs in onActivityCreated and again on each retry. The presenter
 * answers through setLoading, setLoaded and setError, fills the adapter per provider through the
 * showXxx methods, and reveals the list with notifyDataSetChanged. Adapter callbacks open a
 * profile, toggle following, or start a provider connection whose result returns through
 * onActivityResult or onRequestPermissionsResult.
 */
package com.garverex.kewe.fragment.discover;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.garverex.kewe.R;
import com.garverex.kewe.adapter.FriendsAdapter;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.di.DaggerFriendsFragmentComponent;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.helper.FacebookConnectHelper;
import com.garverex.kewe.helper.TwitterConnectHelper;
import com.garverex.kewe.mvp.discover.FriendsPresenter;
import com.garverex.kewe.mvp.discover.FriendsView;
import com.garverex.kewe.view.LoadingView;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class FriendsFragment extends BaseFragment implements FriendsView {
  private final static String TRACKING_NAME = "Discover Friends";

  /**
   * Checked in onRequestPermissionsResult before loading contacts.
   */
  private static final int REQUEST_CODE_PERMISSION_CONTACTS = 10;

  @BindView(R.id.recycler_view)
  RecyclerView mRecyclerView;

  @BindView(R.id.loading)
  LoadingView mLoading;

  @Inject
  FriendsPresenter mPresenter;

  @Inject
  TwitterConnectHelper mTwitterConnectHelper;

  @Inject
  FacebookConnectHelper mFacebookConnectHelper;

  /**
   * Created in onViewCreated, so the showXxx callbacks assume a view has been created; a recreated
   * view gets a new, empty adapter.
   */
  private FriendsAdapter mAdapter;

  @Override
  protected void inject() {
    DaggerFriendsFragmentComponent.builder()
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
    // Attached in onCreate so callbacks from fetches started later have a view to reach.
    mPresenter.attachView(this);

    // A completed Twitter or Facebook connection immediately fetches that provider's friends;
    // disconnects are ignored.
    mTwitterConnectHelper.setOnConnectListener(new TwitterConnectHelper.OnConnectListener() {
      @Override
      public void onConnect(String token, String secret, String username) {
        mPresenter.fetchFriendsFromTwitter();
      }

      @Override
      public void onDisconnect() {

      }
    });

    mFacebookConnectHelper.setOnConnectListener(new FacebookConnectHelper.OnConnectListener() {
      @Override
      public void onConnect(String accessToken, String id, String name) {
        mPresenter.fetchFriendsFromFacebook();
      }

      @Override
      public void onDisconnect() {

      }
    });
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_discover_friends, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Separates rows with the no-inset divider drawable.
    mRecyclerView.addItemDecoration(
        new SimpleListDividerDecorator(getResources().getDrawable(R.drawable.xml_list_divider_no_inset), false));

    mAdapter = new FriendsAdapter(getContext());
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    mRecyclerView.setAdapter(mAdapter);
    // Kept hidden until the first notifyDataSetChanged call makes it visible.
    mRecyclerView.setVisibility(View.GONE);

    mAdapter.setOnActionListener(new FriendsAdapter.OnActionListener() {
      @Override
      public void onUserClick(User user) {
        startUserProfileActivity(user);
      }

      @Override
      public void onFollow(User user) {
        // A followState of 0 sends a follow request; any other value, for example 1, sends an
        // unfollow.
        if (user.followState == 0) {
          mPresenter.followUser(user);
        } else {
          mPresenter.unfollowUser(user);
        }
      }

      @Override
      public void onConnect(FriendsAdapter.Provider provider) {
        // Each provider starts its own flow: a Facebook login, a Twitter login, or the contacts
        // permission request.
        switch (provider) {
          case FACEBOOK:
            initFacebookConnection();
            break;
          case TWITTER:
            initTwitterConnection();
            break;
          case CONTACTS:
            requestContactsPermission();
            break;
        }
      }
    });

    // A retry repeats the same fetch that onActivityCreated made.
    mLoading.setOnRetryListener(new LoadingView.OnRetryListener() {
      @Override
      public void onRetry() {
        mPresenter.fetchFriends();
      }
    });
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    mPresenter.fetchFriends();
  }

  @Override
  public void showFacebookFriends(List<User> users, boolean hidden) {
    // The hidden flag goes to the adapter together with the users for that provider section.
    mAdapter.setFriends(FriendsAdapter.Provider.FACEBOOK, users, hidden);
  }

  @Override
  public void showTwitterFriends(List<User> users, boolean hidden) {
    mAdapter.setFriends(FriendsAdapter.Provider.TWITTER, users, hidden);
  }

  @Override
  public void showContacts(List<User> users, boolean hidden) {
    mAdapter.setFriends(FriendsAdapter.Provider.CONTACTS, users, hidden);
  }

  @Override
  public void setLoading() {
    // mLoading is null whenever no view is bound, so state changes arriving then are dropped
    // instead of throwing.
    if (mLoading != null) {
      mLoading.setLoading();
    }
  }

  @Override
  public void setLoaded() {
    if (mLoading != null) {
      mLoading.setLoaded();
    }
  }

  @Override
  public void setError() {
    if (mLoading != null) {
      mLoading.setError();
    }
  }

  @Override
  public void notifyDataSetChanged() {
    // With no bound list the call does nothing; otherwise the adapter is refreshed and the list is
    // shown for the first time.
    if (mRecyclerView != null) {
      mAdapter.notifyDataSetChanged();
      mRecyclerView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    Log.d("FindFriendsContacts", "onRequestPermissionsResult:" + requestCode);
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // The same single-permission check as in ExploreFragment: a cancelled request gives an empty
    // array and loads nothing.
    if (requestCode == REQUEST_CODE_PERMISSION_CONTACTS && grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      mPresenter.loadContacts();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Both helpers receive every activity result, because the login flows return through this
    // fragment.
    mTwitterConnectHelper.onActivityResult(requestCode, resultCode, data);
    mFacebookConnectHelper.onActivityResult(getActivity(), requestCode, resultCode, data);
  }

  private void initFacebookConnection() {
    // Adds the Facebook user_friends permission to the connect request.
    List<String> additionalPermissions = Arrays.asList("user_friends");
    mFacebookConnectHelper.connect(getActivity(), additionalPermissions, null);
  }

  private void initTwitterConnection() {
    mTwitterConnectHelper.connect(getActivity());
  }

  private void requestContactsPermission() {
    // Asked through the fragment so the answer comes back to its onRequestPermissionsResult.
    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CODE_PERMISSION_CONTACTS);
  }
}
